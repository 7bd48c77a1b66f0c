/*
 * List of service guide entries with the same shape as the news list. The fields are filled only
 * by reflective JSON parsing, so renaming a field breaks the match with its JSON key. A missing
 * data key leaves getData null.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.community;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;

import java.util.ArrayList;

/**
 * 办事指南列表 返回
 */
public class CommunityGuideListResp extends BaseResp {

    private ArrayList<CommunityGuideListRespData> data;

    public ArrayList<CommunityGuideListRespData> getData() {
        return data;
    }

    /** 指南条目，url 为详情页 */
    public static class CommunityGuideListRespData {
        private String title;
        private String date;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getUrl() {
            return url;
        }
    }
}

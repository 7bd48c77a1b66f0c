/*
 * List of community news items. No field has a setter, so values arrive only through reflection
 * such as Gson parsing, and each field name must match its JSON key. If the reply has no data key,
 * getData returns null, not an empty list.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.community;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;

import java.util.ArrayList;

/**
 * 社区动态列表 返回
 */
public class CommunityDynamicResp extends BaseResp {

    private ArrayList<CommunityDynamicRespData> data;

    public ArrayList<CommunityDynamicRespData> getData() {
        return data;
    }

    /** 动态条目，url 为详情页 */
    public static class CommunityDynamicRespData {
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

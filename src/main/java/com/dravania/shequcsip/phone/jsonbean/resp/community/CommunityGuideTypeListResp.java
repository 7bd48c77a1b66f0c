/*
 * List of guide categories, each pairing an id with a display name. The fields are set only by
 * reflective JSON parsing, so a missing data key leaves getData returning null rather than an
 * empty list.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.community;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;

import java.util.ArrayList;

/**
 * 办事指南类型 返回
 */
public class CommunityGuideTypeListResp extends BaseResp {

    private ArrayList<CommunityGuideTypeListRespData> data;

    public ArrayList<CommunityGuideTypeListRespData> getData() {
        return data;
    }

    /** 指南类型 */
    public static class CommunityGuideTypeListRespData {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

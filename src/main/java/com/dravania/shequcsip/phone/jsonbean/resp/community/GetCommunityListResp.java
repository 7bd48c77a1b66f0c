/*
 * Four-level region tree parsed from one JSON reply, where each level's data list holds the next
 * level down. For example,
 * getData().get(0).getData().get(0).getData().get(0).getData().get(0).getId() reaches the first
 * community of the first street of the first district of the first city. Any level's list is null
 * if its key is absent, so a walk must check each level.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.community;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;

import java.util.ArrayList;

/**
 * 社区树 返回：市、区、街道、社区四级
 */
public class GetCommunityListResp extends BaseResp {

    private ArrayList<GetCommnityListRespCityData> data;

    public ArrayList<GetCommnityListRespCityData> getData() {
        return data;
    }

    /** 市 */
    public static class GetCommnityListRespCityData {
        /**
         * The city level has no name field of its own and holds only its districts.
         */
        private ArrayList<GetCommnityListRespAreaData> data;

        public ArrayList<GetCommnityListRespAreaData> getData() {
            return data;
        }
    }

    /** 区 */
    public static class GetCommnityListRespAreaData {
        private String name;
        private ArrayList<GetCommnityListRespStreetData> data;

        public String getName() {
            return name;
        }

        public ArrayList<GetCommnityListRespStreetData> getData() {
            return data;
        }
    }

    /** 街道 */
    public static class GetCommnityListRespStreetData {
        private String name;
        private ArrayList<GetCommnityListRespData> data;

        public String getName() {
            return name;
        }

        public ArrayList<GetCommnityListRespData> getData() {
            return data;
        }
    }

    /** 社区 */
    public static class GetCommnityListRespData {
        /**
         * Leaf level. It is the only level carrying an id; the levels above it carry names only.
         */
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

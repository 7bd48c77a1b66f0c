/*
 * Items of one dictionary as id and name pairs. Unlike the other reply items, these have setters,
 * so entries can also be built or edited in code after parsing, not only filled from JSON.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.system;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;

import java.util.ArrayList;

/**
 * 字典列表 返回
 */
public class GetSelectItemResp extends BaseResp {

    private ArrayList<GetSelectItemRespData> data;

    public ArrayList<GetSelectItemRespData> getData() {
        return data;
    }

    /** 字典项 */
    public static class GetSelectItemRespData {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        /**
         * Allows an item to be built by hand, for example as an extra first choice in a picker.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

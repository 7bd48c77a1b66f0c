/*
 * One level of regions as id and name pairs. A reply with no data key leaves getData null, which
 * is different from the empty list that marks the last level.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.system;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;

import java.util.ArrayList;

/**
 * 地区列表 返回，空列表表示已是最后一级
 */
public class GetAddressResp extends BaseResp {

    private ArrayList<GetAddressRespData> data;

    public ArrayList<GetAddressRespData> getData() {
        return data;
    }

    /** 地区 */
    public static class GetAddressRespData {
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

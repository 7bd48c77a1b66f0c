/*
 * Request for one level of regions. Whichever of key or userId stays null is left out of the form
 * that HttpClient.toParams builds.
 */
package com.dravania.shequcsip.phone.jsonbean.req.system;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 地区 请求参数：顶级传 userId，下级传上级地区id key
 */
public class GetAddressReq extends BaseReq {

    private String key;
    private String userId;

    public void setKey(String key) {
        this.key = key;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

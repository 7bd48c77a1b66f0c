/*
 * Request for one dictionary's items; toParams sends the key field as a form parameter named key.
 */
package com.dravania.shequcsip.phone.jsonbean.req.system;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 字典列表 请求参数，key 为字典名
 */
public class GetSelectItemReq extends BaseReq {

    private String key;

    public void setKey(String key) {
        this.key = key;
    }
}

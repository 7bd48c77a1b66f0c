package com.dravania.shequcsip.phone.jsonbean.req;

/**
 * @description：空请求，有些接口无需传递数据
 */
public class BlankReq extends BaseReq {
}

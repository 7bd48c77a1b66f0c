package com.dravania.shequcsip.phone.jsonbean.resp;

/**
 * 说明: 返回base数据格式，不需要对数据进行解析
 */
public class BlankResp extends BaseResp {
}

package com.dravania.shequcsip.phone.jsonbean.req.family;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 家庭住房详情 请求参数
 */
public class GetFamilyHouseDetailsReq extends BaseReq {
}

/*
 * Names one family by familyUuid along with the user and community ids; setters store values
 * unchecked, and unset fields remain null.
 */
package com.dravania.shequcsip.phone.jsonbean.req.family;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 家庭详情 请求参数
 */
public class GetFamilyDetailsReq extends BaseReq {

    private String familyUuid;
    private String userId;
    private String communityId;

    public void setFamilyUuid(String familyUuid) {
        this.familyUuid = familyUuid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }
}

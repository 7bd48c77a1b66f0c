/*
 * Carries the user and community ids and a familyUuid for a family member list; each setter stores
 * its argument and nothing is validated, so unset values stay null.
 */
package com.dravania.shequcsip.phone.jsonbean.req.family;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 家庭成员列表 请求参数
 */
public class GetFamilyMemberListReq extends BaseReq {

    private String userId;
    private String communityId;
    private String familyUuid;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setFamilyUuid(String familyUuid) {
        this.familyUuid = familyUuid;
    }
}

/*
 * Names one house by houseUuid together with the community and user ids; each setter only stores
 * its argument, so unset fields stay null.
 */
package com.dravania.shequcsip.phone.jsonbean.req.family;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 家庭住房详情 请求参数
 */
public class GetFamilyHouseDetailsReq extends BaseReq {

    private String houseUuid;
    private String communityId;
    private String userId;

    public void setHouseUuid(String houseUuid) {
        this.houseUuid = houseUuid;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

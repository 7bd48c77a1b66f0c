/*
 * Names one house by houseUuid with the community and user ids; its fields match the family house
 * details request, and setters store values unchecked.
 */
package com.dravania.shequcsip.phone.jsonbean.req.house;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 房屋详情 请求参数
 */
public class GetHouseDetailsReq extends BaseReq {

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

/*
 * Request parameters for one resident's details: three string fields that can only be set, with no
 * getters and no checks, so null or empty values are kept as given.
 */
package com.dravania.shequcsip.phone.jsonbean.req.person;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 居民详情 请求参数，userUuid 为居民id
 */
public class GetPersonDetailsReq extends BaseReq {

    private String communityId;
    private String userId;
    private String userUuid;

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }
}

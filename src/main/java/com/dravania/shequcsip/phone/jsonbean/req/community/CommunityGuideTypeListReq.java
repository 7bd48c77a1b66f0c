/*
 * Carries only the community id for the guide type request, and it stays null until set.
 */
package com.dravania.shequcsip.phone.jsonbean.req.community;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 办事指南类型 请求参数
 */
public class CommunityGuideTypeListReq extends BaseReq {

    private String communityId;

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }
}

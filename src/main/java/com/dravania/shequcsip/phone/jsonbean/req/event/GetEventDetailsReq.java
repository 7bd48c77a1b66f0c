/*
 * Names one event by eventId together with the user and community ids; each setter only stores its
 * argument, and unset fields stay null.
 */
package com.dravania.shequcsip.phone.jsonbean.req.event;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 事件详情 请求参数
 */
public class GetEventDetailsReq extends BaseReq {

    private String eventId;
    private String userId;
    private String communityId;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }
}

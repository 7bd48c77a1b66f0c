/*
 * Gathers a reported event's title, reporter, time, description and owner ids; each setter stores
 * its String as given.
 */
package com.dravania.shequcsip.phone.jsonbean.req.event;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 事件登记 请求参数，图片放在 multipartFiles
 */
public class CommitEventReq extends BaseReq {

    private String eventTitle;
    private String reporter;
    /**
     * The time is a plain String, so no format or range is checked here and any text passes
     * through unchanged.
     */
    private String eventTime;
    private String eventDesc;
    private String communityId;
    private String userId;

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * Request for submitting feedback. Every field has only a setter because HttpClient.toParams reads
 * the fields by reflection. Each field name becomes a form parameter name, and any field left null
 * is not sent.
 */
package com.dravania.shequcsip.phone.jsonbean.req.system;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 意见反馈 请求参数，图片放在 multipartFiles
 */
public class FeedbackReq extends BaseReq {

    private String communityId;
    private String content;
    private String name;
    private String phone;
    private String subject;
    private String type;

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(String type) {
        this.type = type;
    }
}

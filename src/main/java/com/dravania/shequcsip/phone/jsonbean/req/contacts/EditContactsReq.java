/*
 * Holds the same contact fields as the new-contact request plus contactId, which names the record
 * to change. Setters assign without checks, and any field never set stays null.
 */
package com.dravania.shequcsip.phone.jsonbean.req.contacts;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 修改通讯录 请求参数
 */
public class EditContactsReq extends BaseReq {

    private String communityId;
    private String userId;
    /**
     * Stays null when never set; nothing in this class requires it before the request is used.
     */
    private String contactId;
    private String contactName;
    private String contactPhone1;
    private String contactPhone2;
    private String contactQq;
    private String contactMail;
    private String contactAddress;
    /**
     * Like every other field, memo has no getter and can be read from outside only by reflection.
     */
    private String memo;

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone1(String contactPhone1) {
        this.contactPhone1 = contactPhone1;
    }

    public void setContactPhone2(String contactPhone2) {
        this.contactPhone2 = contactPhone2;
    }

    public void setContactQq(String contactQq) {
        this.contactQq = contactQq;
    }

    public void setContactMail(String contactMail) {
        this.contactMail = contactMail;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}

/*
 * Carries the owner ids plus optional name and phone filters for a contact lookup; filters left
 * unset stay null.
 */
package com.dravania.shequcsip.phone.jsonbean.req.contacts;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

import java.io.Serializable;

/**
 * 查询通讯录 请求参数
 */
public class GetContactsListReq extends BaseReq implements Serializable {

    /**
     * Keeping this value fixed lets instances serialized before a field was added still
     * deserialize, with the new field at its default.
     */
    private static final long serialVersionUID = 1L;
    private String userId;
    private String communityId;
    private String contactName;
    private String contactPhone;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }
}

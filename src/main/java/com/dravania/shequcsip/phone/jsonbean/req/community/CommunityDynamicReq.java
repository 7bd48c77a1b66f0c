/*
 * Carries paging values, a type and a community id for a community dynamic request; setters only
 * store values, so unset ints stay 0 and unset strings stay null.
 */
package com.dravania.shequcsip.phone.jsonbean.req.community;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 社区动态 请求参数
 */
public class CommunityDynamicReq extends BaseReq {

    private int pageCount;
    private int pageNum;
    private String type;
    private String communityId;

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }
}

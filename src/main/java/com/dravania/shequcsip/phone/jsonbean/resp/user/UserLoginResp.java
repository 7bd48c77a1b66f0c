/*
 * Login reply holding the user id and that user's community. MemberManager keeps the latest
 * successful one and hands it out through getLoginResult.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.user;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;

/**
 * 用户登录 返回：网格员id及其所在社区
 */
public class UserLoginResp extends BaseResp {

    private String userId;
    private String villageId;
    private String villageName;

    public String getUserId() {
        return userId;
    }

    public String getVillageId() {
        return villageId;
    }

    public String getVillageName() {
        return villageName;
    }
}

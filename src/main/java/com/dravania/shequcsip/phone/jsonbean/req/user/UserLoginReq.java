/*
 * Login credentials filled in by MemberManager.login. HttpClient.toParams sends both fields as
 * form parameters named username and password, together with the token.
 */
package com.dravania.shequcsip.phone.jsonbean.req.user;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 用户登录 请求参数
 */
public class UserLoginReq extends BaseReq {

    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

/*
 * Builds the refusal text shown when a feature needs a login, and for checkFeatureAccess also
 * membership of the current community. Both methods return null when the user may proceed.
 */
package com.dravania.shequcsip.phone.util;

import android.text.TextUtils;

import com.dravania.shequcsip.phone.MainActivity;

import app.service.MemberSession;

/**
 * 帮助类
 */
public class UserPermissionUtils {

    /**
     * 仅面向需要登录和加入社区的用
     * @param message
     * @return
     */
    public static String checkFeatureAccess(String message) {
        // With message "巡查" and no login, this returns "还没有登录，不能使用巡查功能". A logged-in user is
        // refused when their village id is empty or differs from MainActivity.villageId.
        String extraMessage = null;

        //提示登录
        if (!MemberSession.getInstance().isLoggedIn()) {
            extraMessage = "还没有登录，不能使用" + message + "功能";
        }
        //提示加入小区
        else if (MemberSession.getInstance().isLoggedIn()) {
            String userCommunityId = MemberSession.getInstance().getLoginResult().getVillageId();
            if (TextUtils.isEmpty(userCommunityId) || !userCommunityId.equals(MainActivity.villageId)) {
                return "您不是该社区的网格员，不能使用" + message + "功能";
            }
        }
        return extraMessage;
    }

    /**
     * 仅面向需要登录
     *
     * @param message
     * @return
     */
    public static String checkLoginMessage(String message) {
        // Checks login only, so a logged-in user from any community gets null.
        String extraMessage = null;

        //提示登录
        if (!MemberSession.getInstance().isLoggedIn()) {
            extraMessage = "还没有登录，不能使用" + message + "功能";
        }
        return extraMessage;
    }
}

/*
 * Returns "" for null, for empty text, or for the text "null" in any letter case; otherwise it
 * returns the string itself.
 */
package com.dravania.shequcsip.phone.util;

import android.text.TextUtils;

/**
 * 帮助类
 */
public class StringUtils {
    public static String nullToEmpty(String str) {
        return TextUtils.isEmpty(str)||"null".equalsIgnoreCase(str)?"":str;
    }
}

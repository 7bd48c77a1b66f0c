/*
 * Shared constant values: a default list page size of 20, a 20 000 ms network timeout, the "data"
 * JSON key, the SharedPreferences file name, and assorted code, state and type values. Several
 * codes have equal values: CODE_1, CODE_1_B, CODE_1_C and CODE_1_D are all "1", so comparing
 * against any of them gives the same result.
 */
package com.dravania.shequcsip.phone.util;

/**
 * 常量
 */
public interface AppConstants {

    /** DEFAULT LIST VIEW PAGE SIZE **/
    public static final int PAGE_SIZE = 20;

    /** 网络请求超时 **/
    public static final int MAX_TIMEOUT_MS = 20 * 1000;

    /** DATA JSON KEY **/
    public static final String DATA_KEY = "data";


    public static final String CODE_1 = "1";
    public static final String CODE_0 = "0";


    /**
     * SelectItemManager opens its PreferenceStore with this file name, so its cached option lists
     * live in this file.
     */
    public static final String PREFS_FILE_NAME = "fileKeyShequ";

    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;

    public static final String TOKEN_SALT = "YOUR_TOKEN_SALT";
    public static final int DEFAULT_FLAG = 1;

    public static final String CODE_1_B = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_0_B = "0";
    public static final String CODE_1_C = "1";
    public static final String CODE_0_C = "0";
    public static final String CODE_1_D = "1";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public static final String CODE_6 = "6";
    public static final String CODE_7 = "7";
    public static final String CODE_8 = "8";
    public static final String CODE_9 = "9";


}

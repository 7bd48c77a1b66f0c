/*
 * Masks the middle of ID card and phone numbers for display. It returns "" for null or empty
 * input, and the input followed by "数据有误" when the input is too short.
 */
package com.dravania.shequcsip.phone.util;

/**
 * 帮助类
 */
public class DataMaskUtils {
    public static String maskIdCard(String idcard){
        if(idcard != null && !idcard.isEmpty()){
            if(idcard.length() < 18){
                return idcard + "数据有误";
            }

            // Keeps characters 0–9 and 14–17 and replaces 10–13 with four asterisks; anything past
            // the 18th character is dropped.
            return idcard.substring(0,10) + "****" + idcard.substring(14,18);
        }

        return "";
    }

    public static String maskPhone(String phone){
        if(phone != null && !phone.isEmpty()){
            if(phone.length() < 11){
                return phone + "数据有误";
            }
            // For example "12345678901" becomes "123****8901"; characters after the eleventh are
            // dropped.
            return phone.substring(0,3) + "****" + phone.substring(7,11);
        }
        return "";
    }
}

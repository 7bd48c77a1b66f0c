/*
 * Hashes a string to its MD5 digest and returns it as lowercase hex text.
 */
package com.dravania.shequcsip.phone.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要：UTF-8文本的32位小写十六进制
 */
public class Md5Util {
    public static String md5(String text) {
        try {
            // A null text throws a NullPointerException here. Java guarantees both MD5 and UTF-8,
            // so the catch blocks below only wrap checked exceptions.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns the signed byte into 0 to 255, so -1 prints as ff, not ffffffff.
                // Sixteen bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

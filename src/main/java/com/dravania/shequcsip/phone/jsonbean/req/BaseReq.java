/*
 * Base of the request beans: holds token, major (default "1.1"), platform and optional multipart
 * files, and builds an MD5 signature from a subclass's field values by reflection. Subclasses only
 * declare fields; genToken and toString read them directly, without getters.
 */
package com.dravania.shequcsip.phone.jsonbean.req;

import com.dravania.shequcsip.phone.util.Md5Util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @description：共通请求
 */
public abstract class BaseReq {

    /**
     * Left out of the signature by name; only toString shows it.
     */
    private Map<String, File> multipartFiles;

    public Map<String, File> getMultipartFiles() {
        return multipartFiles;
    }

    public void setMultipartFiles(Map<String, File> multipartFiles) {
        this.multipartFiles = multipartFiles;
    }

    private String token;
    /**
     * Signed as major=1.1 unless it is changed; setting it to null drops the pair.
     */
    private String major = "1.1";
    /**
     * A primitive, so it is always signed, as platform=0 if it is never set.
     */
    private int platform;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String genToken() {
        ArrayList<Field> list = new ArrayList<Field>();
        Field[] ownFields = this.getClass().getDeclaredFields();
        for (Field field : ownFields) {
            list.add(field);
        }
        // Only the runtime class and its direct superclass are read, so fields of a class further
        // up the chain are never signed.
        Field[] superFields = this.getClass().getSuperclass().getDeclaredFields();
        for (Field field : superFields) {
            list.add(field);
        }
        ArrayList<String> pairs = new ArrayList<String>();
        for (Field field : list) {
            field.setAccessible(true);
            String name = field.getName();
            // token holds the output of this method, so it cannot be part of its input; List
            // values are skipped below, and null values or fields whose read throws are dropped.
            if ("token".equals(name))
                continue;
            if ("multipartFiles".equals(name))
                continue;
            if ("serialVersionUID".equals(name))
                continue;
            Object obj = null;
            try {
                obj = field.get(this);
                if (obj instanceof List<?>)
                    continue;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (obj != null)
                pairs.add(name + "=" + obj);
        }
        // Sorting the whole name=value strings makes the result independent of field order:
        // userId=7, pageNum=1 and pageCount=10 with the defaults give
        // major=1.1&pageCount=10&pageNum=1&platform=0&userId=7& before the fixed suffix is
        // appended and hashed.
        Collections.sort(pairs);
        StringBuffer sb = new StringBuffer();
        Iterator<String> iterator = pairs.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next() + "&");
        }
        return Md5Util.md5(sb.append("SIGN_SALT_PLACEHOLDER").toString());
    }

    @Override
    public String toString() {
        // Unlike genToken, this includes token, multipartFiles and lists, unsorted, as name=value;
        // pairs with the subclass fields first.
        StringBuffer sb = new StringBuffer();
        ArrayList<Field> list = new ArrayList<Field>();
        Field[] ownFields = this.getClass().getDeclaredFields();
        for (Field field : ownFields) {
            list.add(field);
        }
        Field[] superFields = this.getClass().getSuperclass().getDeclaredFields();
        for (Field field : superFields) {
            list.add(field);
        }
        for (Field field : list) {
            field.setAccessible(true);
            String name = field.getName();
            Object obj = null;
            try {
                obj = field.get(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (obj != null)
                sb.append(name + "=" + obj + ";");
        }
        return sb.toString();
    }

}

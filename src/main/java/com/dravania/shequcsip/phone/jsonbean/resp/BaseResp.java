/*
 * Common header that every response class extends. status is an Integer, so it is null when the
 * reply lacks it, and comparing it to 0 by unboxing would then throw a NullPointerException.
 */
package com.dravania.shequcsip.phone.jsonbean.resp;

/**
 * 共通返回：status 为 0 表示成功，否则 message 说明原因
 */
public class BaseResp {

    private Integer status;
    private String message;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

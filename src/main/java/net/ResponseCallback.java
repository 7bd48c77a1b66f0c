/*
 * Callback for one service call: onSuccess with the response, or onFailure with a code and a
 * message.
 */
package net;

/**
 * 服务调用的回调
 */
public interface ResponseCallback<T> {

    void onSuccess(T resp);

    void onFailure(String code, String message);
}

/*
 * Sends requests for any BaseReq subclass. toParams walks the request's class hierarchy by
 * reflection, adds every non-static, non-null, non-List field as a string form value, then adds
 * the token from genToken and any files. The async client posts or gets with a response handler.
 * postSync uses the synchronous client and returns the parsed object directly. Each call first
 * applies any system proxy setting to the shared client.
 */
package net;

import com.dravania.shequcsip.phone.app.SheQuApplication;
import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * 网络请求：请求对象的字段作为表单参数（附带token），有文件时以multipart方式上传。
 * 系统属性 http.proxyHost/http.proxyPort 设置时经该代理访问。
 */
public class HttpClient {
    private static final HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    public void request(String url, BaseReq req, AsyncHttpResponseHandler handler) {
        // The params, including the token, are fully built before the call, because toParams runs
        // as an argument.
        withProxy(SheQuApplication.getAsyncHttpClient()).post(url, toParams(req), handler);
    }

    public void get(String url, BaseReq req, AsyncHttpResponseHandler handler) {
        withProxy(SheQuApplication.getAsyncHttpClient()).get(url, toParams(req), handler);
    }

    /**
     * 同步请求，返回解析后的对象，失败时返回null
     */
    public Object postSync(String url, BaseReq req, final Class<?> cls) {
        // A one-slot array lets the anonymous handler write a result that this method can return.
        final Object[] result = new Object[1];
        withProxy(SheQuApplication.getSyncHttpClient()).post(url, toParams(req), new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                try {
                    result[0] = new Gson().fromJson(body, cls);
                } catch (Exception e) {
                    // A body that does not parse to cls gives null, the same as a network failure.
                    result[0] = null;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
            }
        });
        // This relies on the synchronous client running the handler before post returns; with a
        // failed request the slot stays null.
        return result[0];
    }

    private static AsyncHttpClient withProxy(AsyncHttpClient client) {
        String host = System.getProperty("http.proxyHost");
        // Only a non-empty host switches the proxy on. The setting stays on the shared client, so
        // clearing the property later does not remove it.
        if (host != null && host.length() > 0) {
            // The port defaults to 80 when the property is missing or not a number.
            client.setProxy(host, Integer.getInteger("http.proxyPort", 80));
        }
        return client;
    }

    /**
     * 参数与BaseReq.genToken签名的字段一致：请求类及其父类中非空、非List的字段
     */
    private static RequestParams toParams(BaseReq req) {
        RequestParams params = new RequestParams();
        // Walks from the concrete class up to, but not including, Object, so fields declared in
        // BaseReq are sent as well.
        for (Class<?> cls = req.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                String name = field.getName();
                // Static fields are skipped. token is added once below from genToken, and
                // multipartFiles is sent as files rather than as text.
                if (Modifier.isStatic(field.getModifiers()) || "token".equals(name) || "multipartFiles".equals(name)) {
                    continue;
                }
                // Needed because the request classes keep their fields private.
                field.setAccessible(true);
                try {
                    Object value = field.get(req);
                    // For example, a FeedbackReq with content "hi" and a null phone sends
                    // content=hi and no phone entry. Lists are left out entirely.
                    if (value != null && !(value instanceof List<?>)) {
                        params.put(name, String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Added after the loop, so any token field value is never sent and only the generated one
        // is used.
        params.put("token", req.genToken());
        Map<String, File> files = req.getMultipartFiles();
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                try {
                    // A file that cannot be opened is skipped, and the request is still sent
                    // without it.
                    params.put(entry.getKey(), entry.getValue());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }
}

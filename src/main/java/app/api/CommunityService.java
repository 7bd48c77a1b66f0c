/*
 * Wraps four community queries as asynchronous HTTP calls. Each call sends a request object
 * through the shared HttpClient singleton and reports back through a ResponseCallback. Every
 * method builds its own AsyncHttpResponseHandler, which turns the reply body into a typed response
 * with Gson and then routes it. Status 0 goes to onSuccess, and any other decoded status goes to
 * onFailure with that status and message. A body that cannot be decoded, or a failed HTTP
 * exchange, goes to onFailure with a code and no message. The methods return at once and results
 * arrive later through the handler; no state is shared between calls.
 */
package app.api;

import net.HttpClient;
import net.ResponseCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import com.google.gson.Gson;
import com.dravania.shequcsip.phone.jsonbean.req.BlankReq;
import com.dravania.shequcsip.phone.jsonbean.req.community.CommunityDynamicReq;
import com.dravania.shequcsip.phone.jsonbean.req.community.CommunityGuideListReq;
import com.dravania.shequcsip.phone.jsonbean.req.community.CommunityGuideTypeListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.community.CommunityDynamicResp;
import com.dravania.shequcsip.phone.jsonbean.resp.community.CommunityGuideListResp;
import com.dravania.shequcsip.phone.jsonbean.resp.community.CommunityGuideTypeListResp;
import com.dravania.shequcsip.phone.jsonbean.resp.community.GetCommunityListResp;

/**
 * Has no fields, so calls on one instance never affect each other and several can be in flight at
 * once.
 */
public class CommunityService {

    /**
     * Sends req to the community list endpoint and reports the decoded GetCommunityListResp. The
     * callback may be null; then the reply is still decoded and then dropped.
     */
    public void getCommunityList(BlankReq req, final ResponseCallback<GetCommunityListResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // A new Gson is made for each reply, and the decoded object is the only input the
                // branches below look at.
                Gson jsonProvider = new Gson();
                // Starts as null so that a decoding exception leaves it null, which routes control
                // to the last branch below.
                GetCommunityListResp resp = null;
                try {
                    // Turns the whole body into a String before decoding it into the typed
                    // response.
                    resp = jsonProvider.fromJson(new String(bytes), GetCommunityListResp.class);
                } catch (Exception e) {
                    // The exception is only printed here. Control still falls through to the
                    // callback, which then gets the "-1" code.
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Example: a body of {"status":0,...} reaches onSuccess. A body of
                    // {"status":5,"message":"m"} reaches onFailure("5","m"). Text that is not JSON
                    // leaves resp null and reaches onFailure("-1", null).
                    if (resp != null && resp.getStatus() == 0) {
                        callback.onSuccess(resp);
                    } else if (resp != null) {
                        callback.onFailure(String.valueOf(resp.getStatus()), resp.getMessage());
                    } else {
                        // Reached only when decoding failed, so the code is always "-1" and no
                        // message is available.
                        callback.onFailure(String.valueOf("-1"), null);
                    }
                }
            }

            // The library calls this for a failed exchange, and i is the HTTP status code. A 404
            // reply becomes onFailure("404", null); the body bytes and the throwable are not
            // passed on.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        // The request is only handed off here. The handler above runs later, once the reply or
        // error arrives, and this method returns before that.
        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/CommunityList", req, responseHandler);

    }

    /**
     * Same flow as getCommunityList, but against the dynamic-list endpoint and decoding
     * CommunityDynamicResp.
     */
    public void getCommunityDynamic(CommunityDynamicReq req, final ResponseCallback<CommunityDynamicResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson jsonProvider = new Gson();
                CommunityDynamicResp resp = null;
                try {
                    // Unlike getCommunityList, a decoding exception here is swallowed without
                    // printing, so the only sign of it is the "-1" failure.
                    resp = jsonProvider.fromJson(new String(bytes), CommunityDynamicResp.class);
                } catch (Exception e) {

                }
                if (callback != null) {
                    // Success needs both a decoded body and status 0. A 2xx reply carrying a
                    // non-zero status still ends in onFailure.
                    if (resp != null && resp.getStatus() == 0) {
                        callback.onSuccess(resp);
                    } else if (resp != null) {
                        callback.onFailure(String.valueOf(resp.getStatus()), resp.getMessage());
                    } else {
                        callback.onFailure(String.valueOf("-1"), null);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (callback != null) {
                    // Forwards only the HTTP status code as a string, with a null message.
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        HttpClient.getInstance().request("http://portal.example/app_new/DynamicList.php", req, responseHandler);
    }

    /**
     * Fetches guide types, decoding the reply as CommunityGuideTypeListResp under the same status
     * rules.
     */
    public void getCommunityGuideTypeList(CommunityGuideTypeListReq req, final ResponseCallback<CommunityGuideTypeListResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson jsonProvider = new Gson();
                CommunityGuideTypeListResp resp = null;
                try {
                    resp = jsonProvider.fromJson(new String(bytes), CommunityGuideTypeListResp.class);
                } catch (Exception e) {

                }
                if (callback != null) {
                    if (resp != null && resp.getStatus() == 0) {
                        callback.onSuccess(resp);
                    } else if (resp != null) {
                        callback.onFailure(String.valueOf(resp.getStatus()), resp.getMessage());
                    } else {
                        // Fixed "-1" code with a null message, used only when the body could not
                        // be decoded.
                        callback.onFailure(String.valueOf("-1"), null);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        HttpClient.getInstance().request("http://portal.example/app_new/ZhiNanTypeList.php", req, responseHandler);
    }

    /**
     * Fetches the guides themselves, decoding CommunityGuideListResp. Nothing here ties this call
     * to getCommunityGuideTypeList, so any ordering between them is left to the caller.
     */
    public void getCommunityGuideList(CommunityGuideListReq req, final ResponseCallback<CommunityGuideListResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson jsonProvider = new Gson();
                CommunityGuideListResp resp = null;
                try {
                    resp = jsonProvider.fromJson(new String(bytes), CommunityGuideListResp.class);
                } catch (Exception e) {

                }
                if (callback != null) {
                    if (resp != null && resp.getStatus() == 0) {
                        // Example: {"status":0,...} hands the decoded guide list to onSuccess
                        // unchanged.
                        callback.onSuccess(resp);
                    } else if (resp != null) {
                        callback.onFailure(String.valueOf(resp.getStatus()), resp.getMessage());
                    } else {
                        callback.onFailure(String.valueOf("-1"), null);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        // Returns immediately; the outcome reaches the caller only through callback.
        HttpClient.getInstance().request("http://portal.example/app_new/ZhiNanList.php", req, responseHandler);
    }

}

/*
 * Reads and writes family records over HTTP. It lists families, loads one family, lists a family's
 * houses, loads one of those houses, lists family members and saves a family. Every method builds
 * its own AsyncHttpResponseHandler, passes it with the request object to the HttpClient singleton,
 * and returns; when the reply arrives, the handler decodes the body with Gson and calls the
 * ResponseCallback. Status 0 leads to onSuccess, and another decoded status leads to onFailure
 * with that status and message. A body that cannot be decoded, or an HTTP failure, leads to
 * onFailure with a code and no message. No fields are kept, so the calls are independent.
 */
package app.api;

import net.HttpClient;
import net.ResponseCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import com.google.gson.Gson;
import com.dravania.shequcsip.phone.jsonbean.req.family.AddOrUpdateFamilyInfoReq;
import com.dravania.shequcsip.phone.jsonbean.req.family.GetFamilyDetailsReq;
import com.dravania.shequcsip.phone.jsonbean.req.family.GetFamilyHouseDetailsReq;
import com.dravania.shequcsip.phone.jsonbean.req.family.GetFamilyHouseListReq;
import com.dravania.shequcsip.phone.jsonbean.req.family.GetFamilyListReq;
import com.dravania.shequcsip.phone.jsonbean.req.family.GetFamilyMemberListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.jsonbean.resp.family.GetFamilyDetailsResp;
import com.dravania.shequcsip.phone.jsonbean.resp.family.GetFamilyHouseDetailsResp;
import com.dravania.shequcsip.phone.jsonbean.resp.family.GetFamilyHouseListResp;
import com.dravania.shequcsip.phone.jsonbean.resp.family.GetFamilyListResp;
import com.dravania.shequcsip.phone.jsonbean.resp.family.GetFamilyMemberListResp;

/**
 * Has no fields, so each call's result reaches only the callback passed with it, and calls can
 * overlap freely.
 */
public class FamilyService {

    /**
     * Requests the family list. A null callback is allowed and means the reply is decoded and
     * dropped.
     */
    public void getFamilyList(GetFamilyListReq req, final ResponseCallback<GetFamilyListResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // A fresh Gson is made each time; the body bytes are turned into a String and
                // decoded into GetFamilyListResp.
                Gson jsonProvider = new Gson();
                GetFamilyListResp resp = null;
                try {
                    // Any decoding exception is caught and ignored, leaving resp null so the last
                    // branch reports "-1".
                    resp = jsonProvider.fromJson(new String(bytes), GetFamilyListResp.class);
                } catch (Exception e) {

                }
                if (callback != null) {
                    // Example: {"status":0,...} reaches onSuccess with the decoded list, and
                    // {"status":7,"message":"m"} reaches onFailure("7","m").
                    if (resp != null && resp.getStatus() == 0) {
                        callback.onSuccess(resp);
                    } else if (resp != null) {
                        callback.onFailure(String.valueOf(resp.getStatus()), resp.getMessage());
                    } else {
                        // Only a failed decode reaches this branch, so the caller cannot tell
                        // which part of the body was at fault.
                        callback.onFailure(String.valueOf("-1"), null);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (callback != null) {
                    // i is the HTTP status code of the failed exchange. The response bytes and
                    // throwable are not forwarded, so the callback gets a code and a null message.
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        // Only queues the request; the handler's methods run later.
        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/FamilyList", req, responseHandler);

    }

    /**
     * Loads one family's details, decoding GetFamilyDetailsResp under the same status mapping.
     */
    public void getFamilyDetails(GetFamilyDetailsReq req, final ResponseCallback<GetFamilyDetailsResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson jsonProvider = new Gson();
                GetFamilyDetailsResp resp = null;
                try {
                    // The decoded object is what onSuccess receives, with no further checks beyond
                    // its status.
                    resp = jsonProvider.fromJson(new String(bytes), GetFamilyDetailsResp.class);
                } catch (Exception e) {

                }
                if (callback != null) {
                    if (resp != null && resp.getStatus() == 0) {
                        callback.onSuccess(resp);
                    } else if (resp != null) {
                        callback.onFailure(String.valueOf(resp.getStatus()), resp.getMessage());
                    } else {
                        // Reached only when decoding failed, so the code is always "-1" and the
                        // message null.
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

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/FamilyInfo", req, responseHandler);
    }

    /**
     * Lists the houses tied to a family, decoding GetFamilyHouseListResp.
     */
    public void getFamilyHouseList(GetFamilyHouseListReq req, final ResponseCallback<GetFamilyHouseListResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson jsonProvider = new Gson();
                GetFamilyHouseListResp resp = null;
                try {
                    resp = jsonProvider.fromJson(new String(bytes), GetFamilyHouseListResp.class);
                } catch (Exception e) {

                }
                if (callback != null) {
                    if (resp != null && resp.getStatus() == 0) {
                        // Success needs both a decoded body and status 0; a 2xx reply with a
                        // non-zero status is still a failure.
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
                    // Example: a 500 reply yields onFailure("500", null).
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/FamilyHouseList", req, responseHandler);

    }

    /**
     * Loads one family house, decoding GetFamilyHouseDetailsResp under the same rules.
     */
    public void getFamilyHouseDetails(GetFamilyHouseDetailsReq req, final ResponseCallback<GetFamilyHouseDetailsResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson jsonProvider = new Gson();
                GetFamilyHouseDetailsResp resp = null;
                try {
                    resp = jsonProvider.fromJson(new String(bytes), GetFamilyHouseDetailsResp.class);
                } catch (Exception e) {

                }
                if (callback != null) {
                    if (resp != null && resp.getStatus() == 0) {
                        callback.onSuccess(resp);
                    } else if (resp != null) {
                        // The server's status becomes the failure code as a string, alongside its
                        // message.
                        callback.onFailure(String.valueOf(resp.getStatus()), resp.getMessage());
                    } else {
                        callback.onFailure(String.valueOf("-1"), null);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (callback != null) {
                    // Example: a 503 reply yields onFailure("503", null).
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/FamilyHouseInfo", req, responseHandler);
    }

    /**
     * Lists a family's members, decoding GetFamilyMemberListResp.
     */
    public void getFamilyMemberList(GetFamilyMemberListReq req, final ResponseCallback<GetFamilyMemberListResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson jsonProvider = new Gson();
                GetFamilyMemberListResp resp = null;
                try {
                    // Decoding errors are swallowed, so a malformed body shows up only as the "-1"
                    // failure.
                    resp = jsonProvider.fromJson(new String(bytes), GetFamilyMemberListResp.class);
                } catch (Exception e) {

                }
                if (callback != null) {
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
                    // Passes on just the HTTP status code, with a null message.
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/FamilyInhabitantList", req, responseHandler);

    }

    /**
     * Sends an AddOrUpdateFamilyInfoReq to the save-or-update endpoint. The reply is decoded as
     * BlankResp, so success carries only the status.
     */
    public void saveOrUpdateFamily(AddOrUpdateFamilyInfoReq req, final ResponseCallback<BlankResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson jsonProvider = new Gson();
                BlankResp resp = null;
                try {
                    resp = jsonProvider.fromJson(new String(bytes), BlankResp.class);
                } catch (Exception e) {

                }
                if (callback != null) {
                    if (resp != null && resp.getStatus() == 0) {
                        // The save is reported as done only for status 0.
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

        // Returns at once; the caller learns the save outcome only through callback.
        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/SaveOrUpdateFamily", req, responseHandler);

    }

}

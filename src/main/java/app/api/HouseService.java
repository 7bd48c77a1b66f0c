/*
 * Lists houses, loads one house's details and saves a house through asynchronous HTTP calls on the
 * HttpClient singleton. Each call creates a handler that decodes the reply body with Gson into its
 * response type and reports through a ResponseCallback. Status 0 goes to onSuccess, and another
 * decoded status goes to onFailure with that status and message. An undecodable body or a failed
 * exchange goes to onFailure with a code and a null message. No state is shared, so the calls may
 * overlap.
 */
package app.api;

import net.HttpClient;
import net.ResponseCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import com.google.gson.Gson;
import com.dravania.shequcsip.phone.jsonbean.req.house.AddOrUpdateHouseInfoReq;
import com.dravania.shequcsip.phone.jsonbean.req.house.GetHouseDetailsReq;
import com.dravania.shequcsip.phone.jsonbean.req.house.GetHouseListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.jsonbean.resp.house.GetHouseDetailsResp;
import com.dravania.shequcsip.phone.jsonbean.resp.house.GetHouseListResp;

public class HouseService {

    /**
     * Requests the house list. The callback may be null, and then the decoded reply is dropped.
     */
    public void getHouseList(GetHouseListReq req, final ResponseCallback<GetHouseListResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson jsonProvider = new Gson();
                GetHouseListResp resp = null;
                try {
                    // A decoding exception is ignored, leaving resp null for the "-1" branch.
                    resp = jsonProvider.fromJson(new String(bytes), GetHouseListResp.class);
                } catch (Exception e) {

                }
                if (callback != null) {
                    // Success needs a decoded body whose status is 0.
                    if (resp != null && resp.getStatus() == 0) {
                        callback.onSuccess(resp);
                    } else if (resp != null) {
                        // Example: {"status":4,"message":"m"} yields onFailure("4","m").
                        callback.onFailure(String.valueOf(resp.getStatus()), resp.getMessage());
                    } else {
                        callback.onFailure(String.valueOf("-1"), null);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (callback != null) {
                    // i is the HTTP status code, so a 404 reply yields onFailure("404", null).
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/HouseList", req, responseHandler);

    }

    /**
     * Loads one house's details with the same three-way mapping, decoding GetHouseDetailsResp.
     */
    public void getHouseDetails(GetHouseDetailsReq req, final ResponseCallback<GetHouseDetailsResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson jsonProvider = new Gson();
                GetHouseDetailsResp resp = null;
                try {
                    resp = jsonProvider.fromJson(new String(bytes), GetHouseDetailsResp.class);
                } catch (Exception e) {

                }
                if (callback != null) {
                    if (resp != null && resp.getStatus() == 0) {
                        callback.onSuccess(resp);
                    } else if (resp != null) {
                        callback.onFailure(String.valueOf(resp.getStatus()), resp.getMessage());
                    } else {
                        // Only a failed decode gets here, giving code "-1" and no message.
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

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/HouseInfo", req, responseHandler);

    }

    /**
     * Sends an AddOrUpdateHouseInfoReq to the save-or-update endpoint. Success is reported only
     * for status 0 and carries just a BlankResp.
     */
    public void saveOrUpdateHouse(AddOrUpdateHouseInfoReq req, final ResponseCallback<BlankResp> callback) {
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
                        callback.onSuccess(resp);
                    } else if (resp != null) {
                        // A 2xx reply whose body holds a non-zero status is reported as a failure
                        // with the server's status and message.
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

        // Returns before the reply arrives; the outcome reaches the caller only through callback.
        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/SaveOrUpdateHouse", req, responseHandler);

    }

}

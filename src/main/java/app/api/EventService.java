/*
 * Lists events, loads one event's details and submits an event, each as a fire-and-return HTTP
 * request through the HttpClient singleton. A per-call AsyncHttpResponseHandler decodes the body
 * with Gson and hands the result to a ResponseCallback. Status 0 means success, and any other
 * decoded status is a failure carrying that status and message. A body that fails to decode, or a
 * failed HTTP exchange, is a failure with a code and a null message. The three calls share no
 * state and may run concurrently.
 */
package app.api;

import net.HttpClient;
import net.ResponseCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import com.google.gson.Gson;
import com.dravania.shequcsip.phone.jsonbean.req.event.CommitEventReq;
import com.dravania.shequcsip.phone.jsonbean.req.event.GetEventDetailsReq;
import com.dravania.shequcsip.phone.jsonbean.req.event.GetEventListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.jsonbean.resp.event.GetEventDetailsResp;
import com.dravania.shequcsip.phone.jsonbean.resp.event.GetEventListResp;

public class EventService {

    /**
     * Requests the event list and reports a decoded GetEventListResp. A null callback is allowed;
     * the reply is then decoded and dropped.
     */
    public void getEventList(GetEventListReq req, final ResponseCallback<GetEventListResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson jsonProvider = new Gson();
                GetEventListResp resp = null;
                try {
                    // Decodes the whole body as text; on any exception resp keeps its null
                    // starting value.
                    resp = jsonProvider.fromJson(new String(bytes), GetEventListResp.class);
                } catch (Exception e) {

                }
                if (callback != null) {
                    // Example: {"status":0,...} reaches onSuccess, while
                    // {"status":3,"message":"m"} reaches onFailure("3","m").
                    if (resp != null && resp.getStatus() == 0) {
                        callback.onSuccess(resp);
                    } else if (resp != null) {
                        callback.onFailure(String.valueOf(resp.getStatus()), resp.getMessage());
                    } else {
                        // Reached only when decoding failed, so the code is the fixed "-1" and no
                        // message is available.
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

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/EventList", req, responseHandler);

    }

    /**
     * Loads one event's details. Any non-zero status the server returns surfaces as onFailure with
     * the server's message.
     */
    public void getEventDetails(GetEventDetailsReq req, final ResponseCallback<GetEventDetailsResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson jsonProvider = new Gson();
                GetEventDetailsResp resp = null;
                try {
                    // A decoding exception is ignored here, leaving resp null for the "-1" branch.
                    resp = jsonProvider.fromJson(new String(bytes), GetEventDetailsResp.class);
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
                    // Example: a 404 reply becomes onFailure("404", null); the body and throwable
                    // are not forwarded.
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/EventInfo", req, responseHandler);
    }

    /**
     * Submits an event. Success is signalled only by status 0 in the decoded BlankResp, not by an
     * HTTP 2xx alone.
     */
    public void commitEvent(CommitEventReq req, final ResponseCallback<BlankResp> callback) {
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
                        // The server's own status and message are passed through unchanged as the
                        // failure code and text.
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

        // Hands req and the handler to HttpClient and returns immediately.
        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/SaveEvent", req, responseHandler);
    }
}

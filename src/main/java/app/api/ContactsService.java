/*
 * Lists, adds and edits contacts through three asynchronous calls, each posting a request object
 * via the HttpClient singleton and answering through a ResponseCallback. Each call decodes the
 * reply body with Gson into its response type and maps it the same way. Status 0 goes to
 * onSuccess, and another decoded status goes to onFailure with status and message. An undecodable
 * body or HTTP failure goes to onFailure with a code only. addContacts and editContacts send to
 * the same save-or-update endpoint and both decode a BlankResp, so only the request type they are
 * given tells them apart.
 */
package app.api;

import net.HttpClient;
import net.ResponseCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import com.google.gson.Gson;
import com.dravania.shequcsip.phone.jsonbean.req.contacts.AddContactsReq;
import com.dravania.shequcsip.phone.jsonbean.req.contacts.EditContactsReq;
import com.dravania.shequcsip.phone.jsonbean.req.contacts.GetContactsListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.jsonbean.resp.contacts.GetContactsListResp;

/**
 * Has no fields, so nothing is kept between calls and each request's outcome is visible only to
 * the callback passed with it.
 */
public class ContactsService {

    /**
     * Fetches the contact list for req. The callback may be null, in which case the reply is still
     * decoded and then discarded.
     */
    public void getContactsList(GetContactsListReq req, final ResponseCallback<GetContactsListResp> callback) {
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson jsonProvider = new Gson();
                GetContactsListResp resp = null;
                try {
                    // If the body is not valid JSON for GetContactsListResp, the exception is
                    // swallowed and resp stays null, which sends control to the "-1" branch below.
                    resp = jsonProvider.fromJson(new String(bytes), GetContactsListResp.class);
                } catch (Exception e) {

                }
                if (callback != null) {
                    // Example: {"status":0} yields onSuccess(resp), while
                    // {"status":2,"message":"m"} yields onFailure("2","m").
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
                    // i is the HTTP status code from the library, so a 500 reply becomes
                    // onFailure("500", null). The body and throwable are dropped.
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/ContactsList", req, responseHandler);

    }

    /**
     * Adds a contact. Success carries only a BlankResp, so the caller learns nothing beyond the
     * status.
     */
    public void addContacts(AddContactsReq req, final ResponseCallback<BlankResp> callback) {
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
                    // A save counts as done only when the server reports status 0; a 200 reply
                    // with another status still ends in onFailure.
                    if (resp != null && resp.getStatus() == 0) {
                        callback.onSuccess(resp);
                    } else if (resp != null) {
                        callback.onFailure(String.valueOf(resp.getStatus()), resp.getMessage());
                    } else {
                        // Only a failed decode lands here, giving code "-1" and a null message.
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

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/SaveOrUpdateContacts", req, responseHandler);

    }

    /**
     * Edits a contact through the same endpoint and handler logic as addContacts. The two differ
     * only in the request type they serialize.
     */
    public void editContacts(EditContactsReq req, final ResponseCallback<BlankResp> callback) {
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
                        callback.onFailure(String.valueOf(resp.getStatus()), resp.getMessage());
                    } else {
                        callback.onFailure(String.valueOf("-1"), null);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (callback != null) {
                    // Passes on only the HTTP status code as a string, with no message.
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        // Returns before the reply arrives; the handler above reports the outcome later.
        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/SaveOrUpdateContacts", req, responseHandler);


    }
}

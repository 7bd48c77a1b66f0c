package app.api;

import net.HttpClient;
import net.ResponseCallback;
import handler.ResponseHandler;
import http.Header;
import json.JsonParser;
import com.dravania.shequcsip.phone.jsonbean.req.contacts.AddContactsReq;
import com.dravania.shequcsip.phone.jsonbean.req.contacts.EditContactsReq;
import com.dravania.shequcsip.phone.jsonbean.req.contacts.GetContactsListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.jsonbean.resp.contacts.GetContactsListResp;

public class ContactsService {

    public void getContactsList(GetContactsListReq req, final ResponseCallback<GetContactsListResp> callback) {
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                JsonParser jsonProvider = new JsonParser();
                GetContactsListResp resp = null;
                try {
                    resp = jsonProvider.parse(new String(bytes), GetContactsListResp.class);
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
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/ContactsList", req, responseHandler);

    }

    public void addContacts(AddContactsReq req, final ResponseCallback<BlankResp> callback) {
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                JsonParser jsonProvider = new JsonParser();
                BlankResp resp = null;
                try {
                    resp = jsonProvider.parse(new String(bytes), BlankResp.class);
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
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/SaveOrUpdateContacts", req, responseHandler);

    }

    public void editContacts(EditContactsReq req, final ResponseCallback<BlankResp> callback) {
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                JsonParser jsonProvider = new JsonParser();
                BlankResp resp = null;
                try {
                    resp = jsonProvider.parse(new String(bytes), BlankResp.class);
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
                    callback.onFailure(String.valueOf(i), null);
                }
            }
        };

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/SaveOrUpdateContacts", req, responseHandler);


    }
}

package app.api;

import net.HttpClient;
import net.ResponseCallback;
import handler.ResponseHandler;
import http.Header;
import json.JsonParser;
import com.dravania.shequcsip.phone.jsonbean.req.house.AddOrUpdateHouseInfoReq;
import com.dravania.shequcsip.phone.jsonbean.req.house.GetHouseDetailsReq;
import com.dravania.shequcsip.phone.jsonbean.req.house.GetHouseListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.jsonbean.resp.house.GetHouseDetailsResp;
import com.dravania.shequcsip.phone.jsonbean.resp.house.GetHouseListResp;

public class HouseService {

    public void getHouseList(GetHouseListReq req, final ResponseCallback<GetHouseListResp> callback) {
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                JsonParser jsonProvider = new JsonParser();
                GetHouseListResp resp = null;
                try {
                    resp = jsonProvider.parse(new String(bytes), GetHouseListResp.class);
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

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/HouseList", req, responseHandler);

    }

    public void getHouseDetails(GetHouseDetailsReq req, final ResponseCallback<GetHouseDetailsResp> callback) {
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                JsonParser jsonProvider = new JsonParser();
                GetHouseDetailsResp resp = null;
                try {
                    resp = jsonProvider.parse(new String(bytes), GetHouseDetailsResp.class);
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

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/HouseInfo", req, responseHandler);

    }

    public void saveOrUpdateHouse(AddOrUpdateHouseInfoReq req, final ResponseCallback<BlankResp> callback) {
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

        HttpClient.getInstance().request("http://203.0.113.12:50005/CSDB/SaveOrUpdateHouse", req, responseHandler);

    }

}

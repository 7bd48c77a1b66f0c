package app.api;

import com.dravania.shequcsip.phone.jsonbean.req.person.AddOrUpdatePersonReq;
import com.dravania.shequcsip.phone.jsonbean.req.person.GetPersonDetailsReq;
import com.dravania.shequcsip.phone.jsonbean.req.person.GetPersonListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.jsonbean.resp.person.GetPersonDetailsResp;
import com.dravania.shequcsip.phone.jsonbean.resp.person.GetPersonListResp;

import net.HttpClient;
import net.ResponseCallback;
import json.JsonParser;
import http.ResponseHandler;
import message.Header;

public class PersonService {

	public void getPersonDetails(GetPersonDetailsReq req,
			final ResponseCallback<GetPersonDetailsResp> callback) {
		ResponseHandler handler = new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				JsonParser p = new JsonParser();
				GetPersonDetailsResp obj = null;
				try {
					obj = p.fromJson(new String(responseBody),
							GetPersonDetailsResp.class);
				} catch (Exception e) {
				}
				if (callback != null) {
					if (obj != null && obj.getStatus() == 0) {
						callback.onSuccess(obj);
					} else {
						if (obj != null) {
							callback.onFailure(String.valueOf(obj.getStatus()),
									obj.getMessage());
						} else {
							callback.onFailure("-1", null);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (callback != null) {
					callback.onFailure(String.valueOf(statusCode), null);
				}
			}
		};
		HttpClient
				.getInstance()
				.post("http://203.0.113.12:50005/CSDB/FamilyInhabitantInfo",
						req, handler);
	}

	public void getPersonList(GetPersonListReq req,
			final ResponseCallback<GetPersonListResp> callback) {
		ResponseHandler handler = new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				JsonParser p = new JsonParser();
				GetPersonListResp obj = null;
				try {
					obj = p.fromJson(new String(responseBody),
							GetPersonListResp.class);
				} catch (Exception e) {
				}
				if (callback != null) {
					if (obj != null && obj.getStatus() == 0) {
						callback.onSuccess(obj);
					} else {
						if (obj != null) {
							callback.onFailure(String.valueOf(obj.getStatus()),
									obj.getMessage());
						} else {
							callback.onFailure("-1", null);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (callback != null) {
					callback.onFailure(String.valueOf(statusCode), null);
				}
			}
		};
		HttpClient.getInstance().post(
				"http://203.0.113.12:50005/CSDB/InhabitantList", req,
				handler);
	}
	
	public void addOrUpdatePerson(AddOrUpdatePersonReq req,final ResponseCallback<BlankResp> callback){
		ResponseHandler handler = new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				JsonParser p = new JsonParser();
				BlankResp obj = null;
				try {
					obj = p.fromJson(new String(responseBody),
							BlankResp.class);
				} catch (Exception e) {
				}
				if (callback != null) {
					if (obj != null && obj.getStatus() == 0) {
						callback.onSuccess(obj);
					} else {
						if (obj != null) {
							callback.onFailure(String.valueOf(obj.getStatus()),
									obj.getMessage());
						} else {
							callback.onFailure("-1", null);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (callback != null) {
					callback.onFailure(String.valueOf(statusCode), null);
				}
			}
		};
		HttpClient.getInstance().post(
				"http://203.0.113.12:50005/CSDB/SaveOrUpdateInhabitant", req,
				handler);
	}
}

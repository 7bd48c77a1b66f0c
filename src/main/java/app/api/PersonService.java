/*
 * Wraps three person-related server calls behind a callback API. Each method builds a loopj
 * AsyncHttpResponseHandler and hands it, with the request bean, to the shared HttpClient. The
 * handler then turns the reply into exactly one onSuccess or onFailure on the caller's
 * ResponseCallback. The three handlers differ only in the response class, so a change to status
 * handling must be made in every copy, here and in the sibling service classes. A null callback is
 * accepted: the request is still sent and the outcome is dropped.
 */
package app.api;

import com.dravania.shequcsip.phone.jsonbean.req.person.AddOrUpdatePersonReq;
import com.dravania.shequcsip.phone.jsonbean.req.person.GetPersonDetailsReq;
import com.dravania.shequcsip.phone.jsonbean.req.person.GetPersonListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.jsonbean.resp.person.GetPersonDetailsResp;
import com.dravania.shequcsip.phone.jsonbean.resp.person.GetPersonListResp;

import net.HttpClient;
import net.ResponseCallback;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public class PersonService {

	public void getPersonDetails(GetPersonDetailsReq req,
			final ResponseCallback<GetPersonDetailsResp> callback) {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Gson p = new Gson();
				GetPersonDetailsResp obj = null;
				try {
					// The body is decoded with the platform default charset. Malformed JSON throws
					// here and is swallowed, which leaves obj null, so the "-1" branch below
					// reports it.
					obj = p.fromJson(new String(responseBody),
							GetPersonDetailsResp.class);
				} catch (Exception e) {
				}
				if (callback != null) {
					// Only status 0 counts as success. An HTTP 200 reply carrying status 3 and
					// message "m" still ends as onFailure("3", "m").
					if (obj != null && obj.getStatus() == 0) {
						callback.onSuccess(obj);
					} else {
						if (obj != null) {
							callback.onFailure(String.valueOf(obj.getStatus()),
									obj.getMessage());
						} else {
							// "-1" marks a body that could not be parsed, so there is no message
							// to pass on.
							callback.onFailure("-1", null);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (callback != null) {
					// Transport-level failure: the code passed on is the HTTP status rather than a
					// server status, and the message is always null.
					callback.onFailure(String.valueOf(statusCode), null);
				}
			}
		};
		HttpClient
				.getInstance()
				.request("http://203.0.113.12:50005/CSDB/FamilyInhabitantInfo",
						req, handler);
	}

	/**
	 * Same flow as getPersonDetails, parsing into GetPersonListResp.
	 */
	public void getPersonList(GetPersonListReq req,
			final ResponseCallback<GetPersonListResp> callback) {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Gson p = new Gson();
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
		HttpClient.getInstance().request(
				"http://203.0.113.12:50005/CSDB/InhabitantList", req,
				handler);
	}
	
	/**
	 * Same flow, with the reply read as BlankResp, so onSuccess just confirms status 0.
	 */
	public void addOrUpdatePerson(AddOrUpdatePersonReq req,final ResponseCallback<BlankResp> callback){
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Gson p = new Gson();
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
		HttpClient.getInstance().request(
				"http://203.0.113.12:50005/CSDB/SaveOrUpdateInhabitant", req,
				handler);
	}
}

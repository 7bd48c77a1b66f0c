/*
 * Sends a login check and reports the result through ResponseCallback, using the same mapping as
 * the other services. Status 0 means success, and any other status passes on the server code and
 * message. An unparseable body gives "-1", and a transport failure gives the HTTP status.
 */
package app.api;

import com.dravania.shequcsip.phone.jsonbean.req.user.UserLoginReq;
import com.dravania.shequcsip.phone.jsonbean.resp.user.UserLoginResp;

import net.HttpClient;
import net.ResponseCallback;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public class UserService {

	/**
	 * callback may be null; the request is still sent.
	 */
	public void checkLogin(UserLoginReq req,
			final ResponseCallback<UserLoginResp> callback) {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Gson p = new Gson();
				UserLoginResp obj = null;
				try {
					
					obj = p.fromJson(new String(responseBody),
							UserLoginResp.class);
				} catch (Exception e) {
					// Unlike the sibling handlers, this one prints the parse error before falling
					// through to the "-1" failure.
					e.printStackTrace();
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
				"http://203.0.113.12:50005/CSDB/CheckLogin", req, handler);
	}
}

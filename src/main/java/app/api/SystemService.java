/*
 * Groups system-level calls: feedback, a weather lookup, selection-item lists and addresses. Most
 * follow one handler pattern: an unparseable body gives onFailure("-1", null), a non-zero status
 * passes on the server code and message, and a transport failure passes on the HTTP status.
 * getWeather instead parses its reply by hand with org.json. loadSelectItems patches its list and
 * caches the JSON in PreferenceStore under a key the caller supplies, while fetchSelectItems
 * reaches the same endpoint and returns the parsed object directly.
 */
package app.api;

import android.content.Context;

import com.dravania.shequcsip.phone.jsonbean.req.BlankReq;
import com.dravania.shequcsip.phone.jsonbean.req.system.FeedbackReq;
import com.dravania.shequcsip.phone.jsonbean.req.system.GetAddressReq;
import com.dravania.shequcsip.phone.jsonbean.req.system.GetSelectItemReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetAddressResp;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp;
import com.dravania.shequcsip.phone.jsonbean.resp.system.WeatherInfoResp;
import com.dravania.shequcsip.phone.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

import net.HttpClient;
import net.ResponseCallback;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public class SystemService {
	/**
	 * Same Gson-based flow as the other calls, but against a different host than the rest of this
	 * class.
	 */
	public void submitFeedback(FeedbackReq req,
			final ResponseCallback<BlankResp> callback) {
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
				"http://community.example/app_new/YiJianFanKui.php", req, handler);
	}

	/**
	 * Uses HttpClient.get on a fixed query string instead of request. The reply has no status
	 * field of its own, so the handler sets one.
	 */
	public void getWeather(BlankReq req,
			final ResponseCallback<WeatherInfoResp> callback) {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				// ret exists before any parsing starts, so a failure part-way through leaves a
				// non-null object whose status was never set.
				WeatherInfoResp ret = null;
				try {
					String s = new String(responseBody);
					ret = new WeatherInfoResp();
					JSONObject jo = new JSONObject(s);
					// Expected shape: results is an array whose first element holds pm25 and a
					// weather_data array. Only the first entry of each array is read.
					String results = jo.getString("results");
					JSONArray arr = new JSONArray(results);
					JSONObject now = arr.getJSONObject(0);
					ret.setPm25(now.getString("pm25"));

					String weatherData = now.getString("weather_data");
					JSONArray a1 = new JSONArray(weatherData);
					JSONObject o2 = a1.getJSONObject(0);
					ret.setDate(o2.getString("date"));
					ret.setDayPictureUrl(o2.getString("dayPictureUrl"));
					ret.setNightPictureUrl(o2.getString("nightPictureUrl"));
					ret.setTemperature(o2.getString("temperature"));
					ret.setWeather(o2.getString("weather"));
					ret.setWind(o2.getString("wind"));

					// Reached only if every key above was present; a missing key throws a
					// JSONException first and skips this line.
					ret.setStatus(0);
				} catch (Exception e) {
				}
				if (callback != null) {
					// The null check stops the unboxing compare from throwing when parsing stopped
					// early. That case falls to the middle branch, which reports the code as the
					// string "null" via String.valueOf.
					if (ret != null && ret.getStatus()!=null && ret.getStatus() == 0) {
						callback.onSuccess(ret);
					} else {
						if (ret != null) {
							callback.onFailure(String.valueOf(ret.getStatus()),
									ret.getMessage());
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
				.get("http://api.map.baidu.com/telematics/v3/weather?location=%E4%B8%B4%E6%B2%82&output=json&ak=YOUR_BAIDU_AK",
						req, handler);
	}

	/**
	 * On success, the patched reply is cached under the preference key errorSelect; context is
	 * used only to open that store.
	 */
	public void loadSelectItems(final Context context , final String errorSelect,GetSelectItemReq req,
			final ResponseCallback<GetSelectItemResp> callback) {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Gson p = new Gson();
				String s=null;
				GetSelectItemResp obj = null;
				try {
					s = new String(responseBody);
					obj = p.fromJson(s, GetSelectItemResp.class);
					// Prepends an entry with id "-1", which shifts the server's items to index 1.
					// An empty server list therefore becomes a one-item list.
					GetSelectItemResp.GetSelectItemRespData data = new GetSelectItemResp.GetSelectItemRespData();
					data.setId("-1");
					data.setName("请选择");
					obj.getData().add(0, data);
					
					// Re-serialises the object so that the cached string includes the prepended
					// entry rather than the raw body.
					s = p.toJson(obj);
				} catch (Exception e) {
				}
				if (callback != null) {
					if (obj != null && obj.getStatus() == 0) {
						// The cache is written only on status 0, before the callback runs. It
						// lives in the same "fileKeyShequ" store that MemberSession uses for
						// "username" and "password", so errorSelect must not take either of those
						// names.
						PreferenceStore store = PreferenceStore.getInstance(context, "fileKeyShequ");
						store.saveString(errorSelect, s);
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
				"http://203.0.113.12:50005/CSDB/ParaInfo", req, handler);
	}
	
	/**
	 * Same endpoint as loadSelectItems, but returns the postSync result cast to GetSelectItemResp,
	 * with no prepended entry, status check or caching.
	 */
	public GetSelectItemResp fetchSelectItems(final Context context , final String errorSelect,GetSelectItemReq req) {
			return (GetSelectItemResp) HttpClient.getInstance().postSync(
					"http://203.0.113.12:50005/CSDB/ParaInfo", req, GetSelectItemResp.class);
	}
	
	/**
	 * Same Gson-based flow as submitFeedback, parsing into GetAddressResp.
	 */
	public void getAddress(GetAddressReq req,final ResponseCallback<GetAddressResp> callback){
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Gson p = new Gson();
				GetAddressResp obj = null;
				try {
					obj = p.fromJson(new String(responseBody),
							GetAddressResp.class);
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
				"http://203.0.113.12:50005/CSDB/AddressInfo", req, handler);
	}
}

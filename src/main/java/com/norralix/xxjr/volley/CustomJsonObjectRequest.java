/*
 * Builds a Volley request that sends string parameters and yields a JSONObject. The body is
 * decoded with the charset from the response headers, read by Gson into a BaseEncode, and when its
 * state is "s" the sign field is decrypted by DecodeBaseResponse.decode and parsed as the result
 * that deliverResponse hands to the listener. Parameters go through getParams, or, in the GET
 * constructor, into the URL via appendParams.
 */
package com.norralix.xxjr.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.norralix.xxjr.model.BaseEncode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomJsonObjectRequest extends Request<JSONObject>{
	protected final static String TYPE_UTF8_CHARSET="charset=UTF-8";
	private Response.Listener<JSONObject> listener;
	private Map<String, String> params;
	private final Gson mGson=new Gson();

	/**
	 * Caller picks the method and URL; Volley reads params through getParams.
	 */
	public CustomJsonObjectRequest(int method,String url, Map<String, String> params,
			Response.Listener<JSONObject> reponseListener,Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = reponseListener;
		this.params=params;
	}
	/**
	 * Same as above, with the URL fixed to VolleyUrl.BASE_URL.
	 */
	public CustomJsonObjectRequest(int method,Map<String, String> params,
			Response.Listener<JSONObject> reponseListener,Response.ErrorListener errorListener) {
		super(method, VolleyUrl.BASE_URL, errorListener);
		this.listener = reponseListener;
		this.params=params;
	}
	
	/**
	 * params must be in the URL before super runs, since the URL is set there; they are also kept
	 * for getParams.
	 */
	public CustomJsonObjectRequest(String url, Map<String, String> params,
			Response.Listener<JSONObject> reponseListener,Response.ErrorListener errorListener) {
		super(Method.GET, appendParams(url, params), errorListener);
		this.listener = reponseListener;
		this.params=params;
	}
	private static String appendParams(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Uses '&' when the URL already has a query: "a?x=1" with {k: "v w"} gives "a?x=1&k=v+w&",
		// and setLength below drops the last '&'.
		sb.append(url.indexOf('?') < 0 ? '?' : '&');
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8")).append('&');
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Sets a 500000 ms initial timeout with Volley's default retry count and backoff multiplier.
	 */
	public  void initRequest() {
		// 设置重试策略
		setRetryPolicy(new DefaultRetryPolicy(
				500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			BaseEncode tempBaseEncode = mGson.fromJson(jsonString,
					BaseEncode.class);
			if (!"s".equals(tempBaseEncode.getState())) {
				// TODO 处理异常
				result=null;
			} else {
				tempBaseEncode = DecodeBaseResponse.decode(tempBaseEncode);
				// A sign that is not a JSON object throws JSONException, which is caught below as
				// a ParseError.
				result = Response.success(new JSONObject(tempBaseEncode.getSign()),
						HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}

}

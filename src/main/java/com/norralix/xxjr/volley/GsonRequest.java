package com.norralix.xxjr.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norralix.xxjr.model.BaseEncode;

import java.io.UnsupportedEncodingException;

/**
 * POSTs the form fields of the caller's getParams() (EncodeParams) to the gateway, checks and
 * decrypts the answer envelope like CustomJsonObjectRequest, then turns the body into T with Gson.
 */
public class GsonRequest<T> extends Request<T> {
	private final Gson mGson = new Gson();
	private final Class<T> clazz;
	private final Response.Listener<T> listener;

	public GsonRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, VolleyUrl.BASE_URL, errorListener);
		this.clazz = clazz;
		this.listener = listener;
	}

	/** VolleyService's form: the service name also travels in getParams(), so it is not read here. */
	public GsonRequest(String serviceName, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		this(clazz, listener, errorListener);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			BaseEncode tempBaseEncode = mGson.fromJson(jsonString, BaseEncode.class);
			if (!"s".equals(tempBaseEncode.getState())) {
				return Response.error(new VolleyError("state " + tempBaseEncode.getState()));
			}
			tempBaseEncode = DecodeBaseResponse.decode(tempBaseEncode);
			return Response.success(mGson.fromJson(tempBaseEncode.getSign(), clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}

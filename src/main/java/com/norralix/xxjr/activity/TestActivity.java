/*
 * Sends Volley requests for a login and a phone check, and their listeners only write the reply or
 * error to the log. The login form is built lazily in getParams with EncodeParams. mIndex is the
 * only state and is stored under the key "index" in the saved-instance bundle.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends BaseActivity {

	private static final String TAG = "TestActivity";
	private int mIndex;

	private void loginAction(final String username, final String password) {

		executeRequest(new GsonRequest<Login>(Login.class, responseListener1(), errorListener1()) {

			@Override
			protected Map<String, String> getParams() {
				return new EncodeParams().add("login_name", username).add("password", password).build(VolleyUrl.LOGIN);
			}
		});
	}

	/**
	 * Each parsed Login is serialized back to JSON with a new Gson, so the whole object appears in
	 * one log line.
	 */
	private Response.Listener<Login> responseListener1() {
		return new Response.Listener<Login>() {
			@Override
			public void onResponse(Login response) {
				Gson gson = new Gson();
				LogUtils.e(TAG, gson.toJson(response));
			}
		};
	}

	/** 验证手机号码 */
	private void checkPhone() {
		executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
				new EncodeParams().add("mobile", "").build(VolleyUrl.CHECKPHONE), responseCheckPhoneListener(),
				errorListener()));
	}

	private Response.Listener<JSONObject> responseCheckPhoneListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// The reply is logged before sc is read, so it still reaches the log when
					// getString throws for a missing sc.
					LogUtils.e(TAG, "CheckPhone" + response.toString());
					if ("0".equals(response.getString("sc")))
						;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Only a fixed message is logged; the VolleyError's details are dropped and the user sees
	 * nothing.
	 */
	protected Response.ErrorListener errorListener1() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.d(TAG, "errorListener");
			}
		};
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", mIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mIndex = savedInstanceState.getInt("index");
	}

	/**
	 * Gives the base class the same name that the log lines use.
	 */
	@Override
	public String getActivityName() {
		return TAG;
	}
}

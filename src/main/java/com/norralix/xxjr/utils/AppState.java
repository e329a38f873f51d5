package com.norralix.xxjr.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.RequestManager;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局状态: the logged-in user, network state, the SMS countdown, plus values kept in
 * SharedPreferences across restarts (user name, default bank card, refresh times, countdowns).
 */
public class AppState {
	private static final String TAG = "AppState";
	private static final String PREFS = "app_state";
	/** a list is refreshed from the network when its last refresh is older than this */
	private static final long REFRESH_INTERVAL_MS = 5 * 60 * 1000L;

	/** 当前登录用户, null = 未登录 */
	public static Login login;
	/** 0 = no network, otherwise NetUtils.getNetworkType */
	public static int netState;
	/** seconds left before an SMS code may be sent again */
	public static int time;
	/** phone -> last SMS verify code sent to it */
	public static ConcurrentHashMap<String, String> smsCodeByPhone = new ConcurrentHashMap<String, String>();

	private GetLoginListener getLoginListener;

	public interface GetLoginListener {
		void getLoainSuccess();

		void getLoainFailed(String msg);
	}

	public void setGetLoginListener(GetLoginListener l) {
		getLoginListener = l;
	}

	/** Reloads the current customer (get_customer) into login, then tells the listener. */
	public void refreshLogin(Context context) {
		CustomJsonObjectRequest request = new CustomJsonObjectRequest(Request.Method.POST,
				new EncodeParams().add("customer_id", "" + login.getCustomer().getId()).build("get_customer"),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.v(TAG, "refreshLogin " + response);
						Login newLogin = new Gson().fromJson(response.toString(), Login.class);
						if (newLogin.getSc() == 0) {
							login = newLogin;
							getLoginListener.getLoainSuccess();
						} else {
							getLoginListener.getLoainFailed(newLogin.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "refreshLogin " + error);
						getLoginListener.getLoainFailed(String.valueOf(error.getMessage()));
					}
				});
		RequestManager.addRequest(request, TAG);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	private static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getUserName(Context context) {
		return getString(context, "user_name");
	}

	public static void setUserName(Context context, String userName) {
		putString(context, "user_name", userName);
	}

	/** id of the logged-in customer as text, null when logged out */
	public static String getUserId(Context context) {
		return login == null ? null : String.valueOf(login.getCustomer().getId());
	}

	/** 默认银行卡号 */
	public static String getBankAccount(Context context) {
		return getString(context, "bank_account");
	}

	public static void setBankAcount(Context context, String bankAccount) {
		putString(context, "bank_account", bankAccount);
	}

	public static String getBankNumber(Context context) {
		return getString(context, "bank_number");
	}

	public static void setBankNumber(Context context, String bankNumber) {
		putString(context, "bank_number", bankNumber);
	}

	/** customer id owning the saved default card */
	public static String getBankNumberUserId(Context context) {
		return getString(context, "bank_number_user_id");
	}

	public static void setBankNumberUserId(Context context, String userId) {
		putString(context, "bank_number_user_id", userId);
	}

	public static void setDefault_Dc_Id(Context context, String dcId) {
		putString(context, "default_dc_id", dcId);
	}

	public static void setGestureLock(Context context, String gesture) {
		putString(context, "gesture_lock", gesture);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** Saves when the countdown now in time ends, under key. */
	public static void setTimeControl(Context context, String key) {
		prefs(context).edit().putLong("time_end_" + key, System.currentTimeMillis() + time * 1000L).apply();
	}

	/** Seconds still left on the countdown saved under key, 0 when it is over. */
	public static int getTimeControl(Context context, String key) {
		long left = prefs(context).getLong("time_end_" + key, 0) - System.currentTimeMillis();
		return left > 0 ? (int) ((left + 999) / 1000) : 0;
	}

	/** Saves now as the last successful refresh of list key. */
	public static void setRefreshTime(Context context, String key) {
		prefs(context).edit().putLong("refresh_" + key, System.currentTimeMillis()).apply();
	}

	/** "yyyy-MM-dd HH:mm" of the last refresh of list key, "" if never. */
	public static String showLastReFresh(Context context, String key) {
		long last = prefs(context).getLong("refresh_" + key, 0);
		return last == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(last));
	}

	/** true when list key was never refreshed or its last refresh is older than the interval */
	public static boolean isRefreshTime(Context context, String key) {
		long last = prefs(context).getLong("refresh_" + key, 0);
		return System.currentTimeMillis() - last > REFRESH_INTERVAL_MS;
	}
}

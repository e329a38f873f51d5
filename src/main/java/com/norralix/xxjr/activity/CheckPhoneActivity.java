/*
 * Lets the logged-in customer verify a mobile number by SMS code and bind it to the account. If
 * the customer already has a mobile number, the form is hidden and the stored name and number are
 * shown formatted instead. Tapping the get-key button checks the number's format, starts a
 * 60-second countdown through the Handler and posts a check request. If that succeeds, an SMS
 * request follows, and the returned verify_code is kept in AppState.smsCodeByPhone. Submitting
 * compares the typed code with that stored value, then posts the bind and reloads the login. The
 * static phone field and AppState.time are shared between the click handlers, the network
 * listeners and the countdown.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPhoneActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener {
	private static final String TAG = "CheckPhoneActivity";
	/**
	 * Created with this activity as its Callback, so every queued message is handled by
	 * handleMessage on the thread that builds the activity.
	 */
	private Handler mHandler = new Handler(this);
	private EditText checkPhoneView, checkPhoneMsgKeyView;
	private Button getMsgKeyBT;
	private static final int MSG_SEND_TIME = 1;
	private TextView user_name, user_phone;
	private LinearLayout ll_phone_info, email_login_form;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_phone);
		setActionBar(getActionBar(), "手机验证");
		initView();
		initEvent();
	}

	@Override
	protected void onclickLeft() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so handleMessage does not update the button after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		checkPhoneView = (EditText) findViewById(R.id.check_phone);
		checkPhoneMsgKeyView = (EditText) findViewById(R.id.check_phone_key);
		getMsgKeyBT = (Button) findViewById(R.id.check_phone_getKey);
		ll_phone_info = (LinearLayout) findViewById(R.id.ll_phone_info);
		email_login_form = (LinearLayout) findViewById(R.id.email_login_form);
		// TextUtils.isEmpty treats null as empty too, so a customer with no number on record gets
		// the entry form.
		if (TextUtils.isEmpty(AppState.login.getCustomer().getMobile())) {
			ll_phone_info.setVisibility(View.GONE);
			email_login_form.setVisibility(View.VISIBLE);

		} else {
			setActionBar(getActionBar(), "手机号码");

			ll_phone_info.setVisibility(View.VISIBLE);
			email_login_form.setVisibility(View.GONE);
			user_phone = (TextView) findViewById(R.id.user_phone);
			user_name = (TextView) findViewById(R.id.user_name);
			// When the name is empty it is only logged, and user_name keeps whatever text the
			// layout gives it.
			if (CommonUtils.isNull(AppState.login.getCustomer().getName()))
				LogUtils.d(TAG, "为空了");
			else
				user_name.setText(FormateUtil.cFormatName(AppState.login.getCustomer().getName()));
			user_phone.setText(FormateUtil.formatPhone(AppState.login.getCustomer().getMobile()));
		}

	}

	private void initEvent() {
		getMsgKeyBT.setOnClickListener(this);
		findViewById(R.id.check_phone_action).setOnClickListener(this);
	}

	private boolean isinvitePhoneValid(String invitePhone) {

		return invitePhone.length() == 0 || invitePhone.length() == 11;
	}

	private boolean isRegPhonevalid(String regPhone) {
		return (regPhone.length() == 11);
	}

	// 验证码
	private boolean isIdentCode(String identCode, String phone) {
		// An empty code is refused at once. Otherwise it must equal the code stored for this exact
		// number, so changing the number after requesting a code finds no entry and fails.
		if (identCode.length() == 0) {
			return false;
		} else {
			return identCode.equals(AppState.smsCodeByPhone.get(phone));
		}

	}

	/**
	 * Static, so it is shared by every instance. It holds the number last read by either button,
	 * and the check, SMS and bind requests send it.
	 */
	private static String phone = null;

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SEND_TIME:
			// Each tick takes one second off AppState.time and schedules the next. Starting from
			// 60, the label counts 59, 58 and so on down to 0, then the button is restored and
			// made clickable again. Any listener that sets time to 0 ends the countdown on the
			// next tick.
			if (AppState.time > 0) {
				AppState.time--;
				getMsgKeyBT.setText("重新发送" + AppState.time + "S");
				mHandler.sendEmptyMessageDelayed(MSG_SEND_TIME, 1000);
			} else {
				getMsgKeyBT.setText("免费获取");
				getMsgKeyBT.setClickable(true);
			}
			break;

		default:
			break;
		}
		return false;
	}

	private void checkPhone() {
		// The first tick is sent straight away, so the countdown runs while the check request is
		// still in flight.
		mHandler.sendEmptyMessage(MSG_SEND_TIME);
		executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
				new EncodeParams().add("mobile", phone).build(VolleyUrl.CHECKPHONE), responseCheckPhoneListener(), errorListener()));
	}

	private Response.Listener<JSONObject> responseCheckPhoneListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {

					LogUtils.e(TAG, "CheckPhone" + response.toString());
					// A "sc" of "0" moves on to the SMS request. Any other value shows a toast and
					// zeroes the timer, which frees the button on the next tick. A parse error
					// does the same without the toast.
					if ("0".equals(response.getString("sc"))) {
						sendMsg();
					} else {
						CommonUtils.showToast(CheckPhoneActivity.this.activity, "手机号码已被绑定过");
						AppState.time = 0;
					}
				} catch (JSONException e) {
					AppState.time = 0;
					e.printStackTrace();
				}

			}
		};
	}

	protected Response.ErrorListener errorListener1() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.d(TAG, "errorListener");
				AppState.time = 0;
			}
		};
	}

	private void sendMsg() {
		// The URL argument is null. The request body comes from the getParams override, built from
		// the static phone when the request is sent.
		executeRequest(new CustomJsonObjectRequest(Request.Method.POST, null, responseSendMsgListener(), errorListener()) {

			@Override
			protected Map<String, String> getParams() {

				return new EncodeParams().add("mobile", phone).build(VolleyUrl.GETMSGKEY);
			}

		});
	}

	private Response.Listener<JSONObject> responseSendMsgListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject result) {
				try {
					if ("0".equals(result.getString("sc"))) {
						CommonUtils.showToast(CheckPhoneActivity.this.activity, "验证码已发送");
						// Older entries are cleared, so only the latest number's code can pass
						// isIdentCode.
						AppState.smsCodeByPhone.clear();
						AppState.smsCodeByPhone.put(phone, result.getString("verify_code"));
					} else {
						CommonUtils.showToast(CheckPhoneActivity.this.activity, "验证码发送失败");
						AppState.time = 0;
					}
				} catch (JSONException e) {
					AppState.time = 0;
					e.printStackTrace();
				}
			}
		};
	}

	/** 绑定新手机 (bind_mobile), then reloads the login and closes */
	private void bindPhone() {
		// The loading dialog stays up until responseBindPhoneListener dismisses it.
		CommonUtils.createLoadingDialog(activity, loadingDialog, "提交中...").show();
		executeRequest(new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams()
				.add("customer_id", AppState.login.getCustomer().getId() + "")
				.add("mobile", phone).build(VolleyUrl.BINDPHONE), responseBindPhoneListener(), errorListener()));
	}

	private Response.Listener<JSONObject> responseBindPhoneListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				loadingDialog.dismiss();
				try {
					final String msg = response.getString("msg");
					// A non-zero sc shows the server's message and stops. On success the login is
					// reloaded, and the activity closes only after that reload reports success,
					// toasting the same server message.
					if (response.getInt("sc") != 0) {
						CommonUtils.showToast(activity, msg);
						return;
					}
					AppState appState = new AppState();
					appState.setGetLoginListener(new AppState.GetLoginListener() {
						@Override
						public void getLoainSuccess() {
							CommonUtils.showToast(activity, msg);
							finish();
						}

						@Override
						public void getLoainFailed(String failMsg) {
							CommonUtils.showToast(activity, failMsg);
						}
					});
					appState.refreshLogin(activity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_phone_getKey:
			phone = checkPhoneView.getText().toString();

			if (CommonUtils.checkPhone(phone)) {
				// Disabling the button blocks repeat requests while the countdown runs, and 60
				// sets its length in seconds.
				getMsgKeyBT.setClickable(false);
				AppState.time = 60;
				checkPhone();

			} else {
				checkPhoneView.setError("手机号码不正确");
				checkPhoneView.requestFocus();
			}
			break;
		case R.id.check_phone_action:
			String key = checkPhoneMsgKeyView.getText().toString();
			phone = checkPhoneView.getText().toString();
			// The number format is checked first, then the local code match, and only when both
			// pass is the bind request sent.
			if (!CommonUtils.checkPhone(phone)) {
				checkPhoneView.setError("手机号码不正确");
				checkPhoneView.requestFocus();
			} else if (!isIdentCode(key, phone)) {
				checkPhoneMsgKeyView.setError("验证码不正确");
			} else {
				bindPhone();
			}
			break;

		default:
			break;
		}
	}

}

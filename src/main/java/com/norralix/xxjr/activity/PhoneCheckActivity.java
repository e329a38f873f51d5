/*
 * Verifies a phone number with an SMS or voice code, then either looks up the account for a
 * login-password reset (state 5) or opens the trade-password change screen. onCreate reads the
 * state, initview chooses between a typed number and the bound mobile, and initTimeControl starts
 * the resend countdown that handleMessage drives. The get-code button opens
 * VerificationDialogUntil, and its callback sends the request. The returned code is kept in
 * AppState.smsCodeByPhone, and the next-step button compares the typed code against it.
 * AppState.time holds the countdown shared by these methods.
 */
package com.norralix.xxjr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.ForgetUser;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.utils.VerificationDialogUntil;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCheckActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback,
		VerificationDialogUntil.OnVerificatoinOkListener {

	/**
	 * Also the key passed to AppState's time-control getter and setter, and the value
	 * getActivityName returns.
	 */
	private String TAG = "phoneCheckActivity";
	private static final int MSG_SEND_TIME = 1;
	EditText check_phone, check_phone_key;
	Button check_phone_getKey, check_phone_action;
	/**
	 * Set from the bound mobile in initview or read from check_phone. It stays null until then,
	 * which the next-step branch checks.
	 */
	private String phone = null;
	private Handler mHandler = new Handler(this);
	/**
	 * Cleared in onDestroy so handleMessage stops rescheduling ticks.
	 */
	private Boolean isCountDown = true;
	private TextView tv_phone, tv_explain_top;
	private Context context;
	private LinearLayout llPhoneInfo;
	/**
	 * Read from the STATE extra. 5 selects the password-retrieval path and any other value the
	 * trade-password path.
	 */
	private int state;
	private LinearLayout ll_show;
	private VerificationDialogUntil verificationDialogUntil;

	@Override
	protected void onclickLeft() {
		finish();
	};

	@Override
	protected void onDestroy() {
		// A tick that is already queued still runs once, but it no longer posts another.
		isCountDown = false;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Defaults to 1 when the extra is absent, which selects the trade-password path.
		state = getIntent().getIntExtra("STATE", 1);
		LogUtils.v(TAG, "state" + state);
		setContentView(R.layout.activity_check_phone);
		setActionBar(getActionBar(), state == 5 ? "找回密码" : "修改交易密码");
		initview();
		initTimeControl();
	}

	private void initview() {
		llPhoneInfo = (LinearLayout) findViewById(R.id.ll_phone_info);
		llPhoneInfo.setVisibility(View.GONE);
		tv_explain_top = (TextView) findViewById(R.id.tv_explain_top);
		check_phone = (EditText) findViewById(R.id.check_phone);
		check_phone_key = (EditText) findViewById(R.id.check_phone_key);
		check_phone_getKey = (Button) findViewById(R.id.check_phone_getKey);
		check_phone_action = (Button) findViewById(R.id.check_phone_action);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		check_phone_getKey.setOnClickListener(this);
		check_phone_action.setOnClickListener(this);
		// Zeroed here, then replaced by initTimeControl right after initview returns.
		AppState.time = 0;
		check_phone.setVisibility(View.GONE);
		// With no login in state 5 the number must be typed, and phone stays null until the
		// get-code button reads the field.
		if (AppState.login == null && state == 5) {
			ll_show.setVisibility(View.GONE);
			check_phone.setVisibility(View.VISIBLE);// 找回密码手机号需要手动输入
			LogUtils.v("phone", phone);
		} else {
			// 先判断是否完成手机验证
			if (AppState.login.getCustomer().getMobile() == null) {
				// The dialog cannot be cancelled and its only button finishes the activity; the
				// return skips the rest of the setup.
				createCertificationDiolog();
				return;
			}
			tv_phone.setText(FormateUtil.formatPhone(AppState.login
					.getCustomer().getMobile()));
			phone = AppState.login.getCustomer().getMobile();
		}
		if (state != 5) {
			tv_explain_top.setText("设置交易密码需要通过手机验证");
			findViewById(R.id.ll_explain_bootom).setVisibility(View.INVISIBLE);
			// When getHasTp is not 1, the title is replaced with the set-trade-password text.
			if (AppState.login.getCustomer().getHasTp() != 1) {
				setActionBar(getActionBar(), "设置交易密码");
			}
		}
	}

	private void createCertificationDiolog() {

		new AlertDialog.Builder(this).setMessage("请先验证手机").setTitle("提示")
				.setNegativeButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PhoneCheckActivity.this.finish();
					}
				}).setCancelable(false).create().show();
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	/**
	 * Rejects an empty code, then compares it with the code responseSendMsgListener stored for
	 * this number. A number with no stored code gives false, because equals(null) is false.
	 */
	private boolean isIdentCode(String identCode, String phoneNumeber) {
		if (identCode.length() == 0)
			return false;
		return identCode.equals(AppState.smsCodeByPhone.get(phoneNumeber));
	}

	/**
	 * Copies the field into phone. Returns true when it is non-empty and, outside state 5, also
	 * equals the bound mobile; otherwise it sets an error on the field.
	 */
	private boolean chekPhoneInput() {
		boolean returnFlag = false;
		phone = check_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			check_phone.setError("输入不能为空");
		} else {
			if (state == 5)
				returnFlag = true;
			else {
				// 判断输入电话和绑定手机号是否相同
				if (!phone.equals(AppState.login.getCustomer().getMobile())) {
					LogUtils.v(TAG, "ppState.login.getCustomer().getMobile()"
							+ AppState.login.getCustomer().getMobile());
					check_phone.setError("输入号码和绑定号码不符");
				} else {
					returnFlag = true;
				}
			}
		}
		return returnFlag;
	}

	private void initTimeControl() {
		// 初始化开始时间
		AppState.time = AppState.getTimeControl(this, TAG);
		LogUtils.v(TAG, "the have time is ="
				+ AppState.getTimeControl(this, TAG));

		check_phone_getKey.setClickable(false);
		mHandler.sendEmptyMessage(MSG_SEND_TIME);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 获取验证码
		case R.id.check_phone_getKey:
			// Logged-in users already have phone set from the bound mobile in initview.
			if (AppState.login == null) {
				phone = check_phone.getText().toString().trim();
			}
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(context, "号码输入不能为空", Toast.LENGTH_LONG).show();
				check_phone_getKey.setClickable(true);
			} else {
				// The dialog reports the chosen channel through onVerificationOk, which sends the
				// request.
				verificationDialogUntil = new VerificationDialogUntil();
				verificationDialogUntil.showDialog(PhoneCheckActivity.this,
						this);
				verificationDialogUntil
						.setOnVerificatoinOkListener(PhoneCheckActivity.this);

			}
			break;

		// 下一步
		case R.id.check_phone_action:
			// phone is still null when no number is known, so no code can match yet.
			if (phone == null) {
				check_phone_key.setError("验证码不正确");
				return;
			}
			String key = check_phone_key.getText().toString();
			if (!isIdentCode(key, phone)) {
				check_phone_key.setError("验证码不正确");
				return;
			}
			if (state == 5) {
				// 找回登录密码的手机验证结果
				findCustomer(phone);

			} else {
				CommonUtils.launchActivity(this, ChangeTPswActivity.class);
				finish();
			}
			break;
		}
	}

	/**
	 * 查询客户，成功后进入重置密码页面
	 * 
	 * @param username
	 */
	private void findCustomer(final String username) {
		// responseListener1 dismisses the loading dialog for every result code.
		CommonUtils.createLoadingDialog(activity, loadingDialog, "提交中...").show();
		executeRequest(new GsonRequest<ForgetUser>(ForgetUser.class,
				responseListener1(), errorListener()) {
			@Override
			protected Map<String, String> getParams() {
				// login_name carries the phone number that has just been verified.
				return new EncodeParams().add("login_name", username).build(
						VolleyUrl.FINDCUSTOMER);
			};
		});

	}

	private Response.Listener<ForgetUser> responseListener1() {
		return new Response.Listener<ForgetUser>() {

			@Override
			public void onResponse(ForgetUser response) {
				LogUtils.e(TAG, new Gson().toJson(response));
				// sc 0 passes the returned ForgetUser to ResetPswActivity and closes this screen;
				// any other code shows the server's message.
				if (response.getSc() == 0) {
					Intent intent = new Intent(context, ResetPswActivity.class);
					intent.putExtra("FORGET_USER", response);
					startActivity(intent);
					finish();
				} else
					CommonUtils.showToast(activity, response.getMsg() + " ");
				loadingDialog.dismiss();
			}
		};
	}

	/**
	 * phone must already be set. An empty number re-enables the button and sends nothing.
	 */
	private void sendMsg() {
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(context, "号码输入不能为空", Toast.LENGTH_LONG).show();
			check_phone_getKey.setClickable(true);
		} else {
			LogUtils.v(TAG, "is :" + phone);
			executeRequest(new CustomJsonObjectRequest(Request.Method.POST, null,
					responseSendMsgListener(), errorListener()) {
				@Override
				protected Map<String, String> getParams() {
					return new EncodeParams().add("mobile", phone).build(
							VolleyUrl.GETMSGKEY);
				}
			});
		}
	}

	/**
	 * Sends the same request as sendMsg but to GETVOICEKEY, with no empty-number check.
	 */
	private void sendVoice() {
		LogUtils.v(TAG, "is :" + phone);
		executeRequest(new CustomJsonObjectRequest(Request.Method.POST, null,
				responseSendMsgListener(), errorListener()) {
			@Override
			protected Map<String, String> getParams() {
				return new EncodeParams().add("mobile", phone).build(
						VolleyUrl.GETVOICEKEY);
			}
		});
	}

	/**
	 * Shared by sendMsg and sendVoice, so both channels store the code and start the countdown the
	 * same way.
	 */
	private Response.Listener<JSONObject> responseSendMsgListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					// The map is cleared before the put, so only the latest number's code can pass
					// isIdentCode.
					if ("0".equals(response.getString("sc"))) {
						begainCountDown();
						CommonUtils.showToast(activity, "验证码已发送");
						AppState.smsCodeByPhone.clear();
						AppState.smsCodeByPhone.put(phone,
								response.getString("verify_code"));
					} else {
						CommonUtils.showToast(activity, "验证码发送失败");
						// Zeroing the count and making the button clickable lets the user request
						// again at once.
						AppState.time = 0;
						check_phone_getKey.setClickable(true);
					}
				} catch (JSONException e) {
					AppState.time = 0;
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SEND_TIME:
			// Each tick decrements and reschedules one second later. From begainCountDown's 90 the
			// label shows 89S at once and 0S about 89 seconds later; the next tick restores the
			// label and the button.
			if (AppState.time > 0) {
				AppState.time--;
				check_phone_getKey.setText("重新发送" + AppState.time + "S");
				if (isCountDown)
					mHandler.sendEmptyMessageDelayed(MSG_SEND_TIME, 1000);
			} else {
				check_phone_getKey.setText("免费获取");
				check_phone_getKey.setClickable(true);
			}
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	/**
	 * Disables the button, posts the first tick immediately and records the start through
	 * AppState.setTimeControl under TAG.
	 */
	private void begainCountDown() {
		check_phone_getKey.setClickable(false);
		AppState.time = 90;
		mHandler.sendEmptyMessage(MSG_SEND_TIME);
		AppState.setTimeControl(this, TAG);
	}

	@Override
	public void onVerificationOk(int state) {
		switch (state) {
		case VerificationDialogUntil.VERIFICATION_MSG:
			// 发送短信
			CommonUtils.createLoadingDialog(this, loadingDialog, "发送中").show();
			sendMsg();
			break;
		case VerificationDialogUntil.VERIFICATION_VOICE:
			// 发送语音
			CommonUtils.createLoadingDialog(this, loadingDialog, "发送中").show();
			sendVoice();
			break;

		}
	}
}

/*
 * Runs the phone-number sign-up screen in two stages. The get-code button validates the number and
 * asks the server whether it is free; if it is, a verification dialog lets the user pick SMS or
 * voice, and a successful send starts a 90-second button countdown and caches the returned code in
 * AppState.smsCodeByPhone. The register button checks the number, compares the typed code with
 * that cache locally, then checks the passwords and the agreement box. It asks the server whether
 * the username is free and, if so, hands mobile and password to VerifyIdentificationNoActivity.
 * The countdown lives in the shared AppState.time and is saved under the key "RegPhoneActivity",
 * so it carries over when the screen is reopened.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.utils.VerificationDialogUntil;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册
 */
@SuppressWarnings("deprecation")
public class RegPhoneActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener, VerificationDialogUntil.OnVerificatoinOkListener {
	/**TAG*/
	private final static String TAG = "RegPhoneActivity";
	/**倒计时消息*/
	private final static int MSG_SEND_TIME = 1;

	/**实例*/
	public static RegPhoneActivity instance = null;
	/**手机号输入框*/
	private EditText regPhoneView;
	/**短信验证码输入框*/
	private EditText regMsgKeyView;
	/**推荐人*/
	EditText reg_referrer;

	/**获取验证码按钮*/
	private Button getMsgKeyBT;

	/**
	 * Set to 1 when the referrer lookup answers sc 0 and back to 0 otherwise; regist reads it to
	 * decide whether the referrer text goes into the request.
	 */
	private int regState = 0;
	/**倒计时Handler*/
	private Handler mHandler = new Handler(this);
	/**手机号*/
	private static String phone = null;
	/**密码*/
	private String password = null;

	EditText reg_password;// 密码
	EditText reg_passWordAgain;// 再输一次

	TextView reg_name_protocol;// 链接

	private CheckBox cb_approveProtocol;

	private TextView tv_employee_info;// 员工信息
	
	/**验证对话框视图*/
	private VerificationDialogUntil verificationDialogUntil;

	/**
	 * Cleared in onDestroy so handleMessage stops posting further ticks after the screen is gone.
	 */
	private boolean isGoCountDown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_phone);
		setActionBar(getActionBar(), "注册");
		instance = this;

		initView();
		initEvent();
		// Must run after initView, because it disables getMsgKeyBT and posts the first tick.
		initTimeControl();
	}
	
	@Override
	protected void onclickLeft() {
		super.onclickLeft();
		finish();
	}

	@Override
	protected void onDestroy() {
		isGoCountDown = false;
		// Only clears the static reference if it still points here, so a newer instance created
		// first is not wiped by this one being destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initView() {
		regPhoneView = (EditText) findViewById(R.id.reg_phone);
		regMsgKeyView = (EditText) findViewById(R.id.reg_key);
		getMsgKeyBT = (Button) findViewById(R.id.reg_getKey);
		reg_password = (EditText) findViewById(R.id.reg_password);
		reg_passWordAgain = (EditText) findViewById(R.id.reg_passWordAgain);

		cb_approveProtocol = (CheckBox) findViewById(R.id.cb_approveProtocol);// 同意协议按钮
		reg_name_protocol = (TextView) findViewById(R.id.reg_name_protocol);// 协议
		reg_name_protocol.setText(Html
				.fromHtml("《<font color='#E94335'>示例服务协议</font>》"));
		reg_name_protocol.setOnClickListener(this);
		findViewById(R.id.tv_explain_center).setVisibility(View.INVISIBLE);
	}

	/**
	 * 判断员工号是否正确
	 */
	private void getYuanGongName() {
		// Posts the referrer number to CHK_REFREE; the answer sets regState and the employee text.
		executeRequest(new CustomJsonObjectRequest(Method.POST, new EncodeParams().add("number", reg_referrer.getText().toString()).build(VolleyUrl.CHK_REFREE), getYuanGongNameResponse(), errorListener()));
	}

	/**
	 * 获取员工返回信息
	 */
	private Response.Listener<JSONObject> getYuanGongNameResponse() {
		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				LogUtils.v(TAG, "getYuanGongNameResponse"+jsonObject.toString());
				try {
					// sc 0 shows the employee's name and sets regState to 1; any other sc shows
					// the server message and resets it to 0; malformed JSON leaves both unchanged.
					if (jsonObject.getInt("sc") == 0) {
						tv_employee_info.setText(jsonObject.getJSONObject(
								"employee").getString("name"));
						regState = 1;
					} else {
						tv_employee_info.setText(jsonObject.getString("msg"));
						regState = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * 判断密码格式是否正确
	 */
	private boolean judgePassWord() {
		// Kept in the field because registNext and regist send it later. Checks run in order
		// (empty password, empty confirmation, mismatch, unchecked agreement), and only the first
		// failure is flagged and toasted; inputs are trimmed first, so "abc " and "abc" count as
		// equal.
		password = reg_password.getText().toString().trim();

		String passwordAgain = reg_passWordAgain.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			reg_password.setError("请输入密码");
			reg_password.requestFocus();
			CommonUtils.showToast(activity, "请输入密码");
			return false;
		} else if (TextUtils.isEmpty(passwordAgain)) {
			reg_passWordAgain.setError("请确认密码");
			reg_passWordAgain.requestFocus();
			CommonUtils.showToast(activity, "请确认密码");
			return false;
		} else if (!password.equals(passwordAgain)) {
			reg_password.setError("两次输入密码不一致");
			reg_password.requestFocus();
			CommonUtils.showToast(activity, "两次输入密码不一致");
			return false;
		} else if (!cb_approveProtocol.isChecked()) {
			cb_approveProtocol.setError("勾选并同意我们的协议");
			cb_approveProtocol.requestFocus();
			CommonUtils.showToast(activity, "勾选并同意我们的协议");
			return false;
		}
		return true;
	}

	private void initEvent() {
		getMsgKeyBT.setOnClickListener(this);
		findViewById(R.id.reg_phone_action).setOnClickListener(this);
	}

	/**
	 * 邀请码验证函数
	 */
	private boolean isinvitePhoneValid(String invitePhone) {
		// Length only: "" gives true, an 11-character string gives true, a 7-character one gives
		// false.
		return invitePhone.length() == 0 || invitePhone.length() == 11;
	}

	/**
	 * 手机验证函数
	 */
	private boolean isRegPhonevalid(String regPhone) {
		return regPhone.length() == 11;
	}

	/**
	 * An empty code is rejected at once; otherwise it must equal the code cached under this exact
	 * phone, and because that cache is cleared before each new code is stored, only the most
	 * recently requested number can match.
	 */
	private boolean isIdentCode(String identCode, String phone) {
		if (identCode.length() == 0) {
			return false;
		} else {
			return identCode.equals(AppState.smsCodeByPhone.get(phone));
		}
	}

	/**
	 * 验证手机是否被注册
	 */
	private void checkPhone() {
		// The server reply decides whether the SMS or voice dialog is offered.
		executeRequest(new CustomJsonObjectRequest(Method.POST,
				new EncodeParams().add("mobile", phone).build(
						VolleyUrl.CHECKPHONE), responseCheckPhoneListener(),
				errorListener()));
	}

	/**
	 * 验证手机系统是否注册的响应信息
	 */
	private Listener<JSONObject> responseCheckPhoneListener() {
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					LogUtils.e(TAG, "CheckPhone" + response.toString());
					// sc "0" means the number is not yet registered, so the dialog is shown and
					// its choice comes back through onVerificationOk. Otherwise, or on bad JSON,
					// AppState.time is set to 0 so the next tick re-enables the button.
					if ("0".equals(response.getString("sc"))) {
						verificationDialogUntil = new VerificationDialogUntil();
						verificationDialogUntil.showDialog(RegPhoneActivity.this ,RegPhoneActivity.this);
						verificationDialogUntil.setOnVerificatoinOkListener(RegPhoneActivity.this);

					} else {
						CommonUtils.showToast(activity, "手机号码已被注册，请直接登录");
						AppState.time = 0;
					}
				} catch (JSONException e) {
					AppState.time = 0;
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 发送验证码 通过短信
	 */
	private void sendMsg() {
		// Parameters come from the getParams override rather than the constructor argument, so the
		// current static phone is read when the request is sent.
		executeRequest(new CustomJsonObjectRequest(Method.POST, null,
				responseSendMsgListener(), errorListener()) {
			@Override
			protected Map<String, String> getParams() {
				return new EncodeParams().add("mobile", phone).build(
						VolleyUrl.GETMSGKEY);
			}
		});
	}

	/**
	 * 免费获取验证码按钮变成 (time)s后重新发送
	 */
	private void begainCountDown() {
		// The button stays disabled while the first tick is sent immediately, and the remaining
		// time is saved so a recreated screen can resume the countdown.
		getMsgKeyBT.setClickable(false);
		AppState.time = 90;
		mHandler.sendEmptyMessage(MSG_SEND_TIME);
		AppState.setTimeControl(this, "RegPhoneActivity");
	}

	/**
	 * 判断验证码发送是否成功
	 */
	private Listener<JSONObject> responseSendMsgListener() {
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				LogUtils.v(TAG, "responseSendMsgListener被调用");
				try {
					// On success the countdown starts and the returned verify_code replaces any
					// earlier cached code; a failed sc or bad JSON zeroes AppState.time instead.
					if ("0".equals(response.getString("sc"))) {
						begainCountDown();
						CommonUtils.showToast(activity, "验证码已发送");
						AppState.smsCodeByPhone.clear();
						AppState.smsCodeByPhone.put(phone,
								response.getString("verify_code"));
					} else {
						CommonUtils.showToast(activity, "验证码发送失败");
						AppState.time = 0;
					}
				} catch (JSONException e) {
					AppState.time = 0;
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
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SEND_TIME:
			if (AppState.time > 0) {
				AppState.time--;
				getMsgKeyBT.setText("重新发送" + AppState.time + "S");
				if (isGoCountDown) {
					mHandler.sendEmptyMessageDelayed(MSG_SEND_TIME, 1000);
				}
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

	private void initTimeControl() {
		// Restores the saved remaining seconds; if none remain, the immediate first tick
		// re-enables the button at once.
		AppState.time = AppState.getTimeControl(this, "RegPhoneActivity");
		LogUtils.v(TAG,
				"the have time is ="
						+ AppState.getTimeControl(this, "RegPhoneActivity"));
		getMsgKeyBT.setClickable(false);
		mHandler.sendEmptyMessage(MSG_SEND_TIME);
	}

	@Override
	public void onClick(View view) {
		String key;
		switch (view.getId()) {
		case R.id.reg_name_protocol:
			Intent intent = new Intent(this, WebActivity.class);
			// Opens the agreement page in WebActivity with the URL, STATE 1 and a title.
			intent.putExtra("URL", VolleyUrl.SERVER + "/app/agree/users.html");
			intent.putExtra("STATE", 1);
			intent.putExtra("TITLE", "示例金融服务协议");
			startActivity(intent);
			break;

		case R.id.reg_getKey:// 获取验证码
			// The number is read again on every press, so the server check and any later send use
			// what is typed now.
			phone = regPhoneView.getText().toString();
			if (CommonUtils.checkPhone(phone)) {
				checkPhone();
			} else {
				regPhoneView.setError("手机号码输入有误");
				regPhoneView.requestFocus();
			}
			break;
		case R.id.reg_phone_action:// 立即注册
			key = regMsgKeyView.getText().toString();
			phone = regPhoneView.getText().toString();
			LogUtils.v(TAG, "kai shi yan zheng");
			LogUtils.v(TAG, CommonUtils.checkPhone(phone));
			if (!CommonUtils.checkPhone(phone)) {
				regPhoneView.setError("手机号码输入有误");
				regPhoneView.requestFocus();
			} else {
				// A wrong or missing code makes no network call; a loading dialog shows for one
				// second, then the code field is flagged.
				if (!isIdentCode(key, phone)) {
					CommonUtils.createLoadingDialog(activity, loadingDialog,
							"验证中").show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
							regMsgKeyView.setError("验证码不正确");
							regMsgKeyView.requestFocus();
						}
					}, 1000);
				} else {

					// The dialog is dismissed on either password result; checkUsername reopens its
					// own dialog when none is showing.
					CommonUtils.createLoadingDialog(activity, loadingDialog,
							"验证中").show();
					if (judgePassWord()) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						checkUsername();
					} else {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void onVerificationOk(int state) {
		switch (state) {
		case VerificationDialogUntil.VERIFICATION_MSG:
			LogUtils.v(TAG, "sendMsg被调用");
			CommonUtils.createLoadingDialog(this, loadingDialog, "发送中").show();
			sendMsg();
			break;
		case VerificationDialogUntil.VERIFICATION_VOICE:
			LogUtils.v(TAG, "sendVoice被调用");
			CommonUtils.createLoadingDialog(this, loadingDialog, "发送中").show();
			sendVoice();
			break;
		}
	}

	/**
	 * 通过语音发送验证码
	 */
	private void sendVoice() {
		// Same as sendMsg except for the GETVOICEKEY endpoint.
		executeRequest(new CustomJsonObjectRequest(Method.POST, null,
				responseSendMsgListener(), errorListener()) {
			@Override
			protected Map<String, String> getParams() {
				return new EncodeParams().add("mobile", phone).build(
						VolleyUrl.GETVOICEKEY);
			}
		});
	}

	/**
	 * 验证用户名是否被使用
	 */
	private void checkUsername() {
		if (!loadingDialog.isShowing()) {
			CommonUtils.createLoadingDialog(this, loadingDialog, "验证用户名")
					.show();
		}
		// The phone number doubles as the username.
		executeRequest(new CustomJsonObjectRequest(Method.POST,
				new EncodeParams().add("username", phone).build(
						VolleyUrl.CHECKUSERNAME), responseCheckNameListener(),
				errorListener()));
	}

	/**
	 * 收到验证用户名是否被使用的监听
	 */
	private Listener<JSONObject> responseCheckNameListener() {
		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					LogUtils.e(TAG, "CheckPhone" + response.toString());
					// sc "0" means the username is free, so the flow moves on to identity
					// verification.
					if ("0".equals(response.getString("sc"))) {
						registNext();
					} else {
						CommonUtils.showToast(activity, "用户名已存在！");
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 进入身份验证页面
	 */
	private void registNext() {
		// The entered mobile and password travel as extras, and this screen finishes so Back does
		// not return to it.
		Intent intent = new Intent(this, VerifyIdentificationNoActivity.class);
		intent.putExtra("mobile", phone);
		intent.putExtra("password", password);
		startActivity(intent);
		finish();
	}

	/**
	 * 注册
	 */
	private void regist() {
		if (!loadingDialog.isShowing()) {
			CommonUtils.createLoadingDialog(this, loadingDialog, "注册中").show();
		}
		// Both branches post the phone as username and mobile along with the password to REGIST;
		// only a successful referrer lookup (regState 1) adds the referrer text as "regist".
		if (regState == 0) {
			executeRequest(new GsonRequest<Login>(Login.class,responseRegistListener1(), errorListener()){
				@Override
				protected Map<String, String> getParams() {
					return new EncodeParams().add("username", phone)
					.add("password", password).add("mobile", phone).build(VolleyUrl.REGIST);
				}
			});
		} else {
			executeRequest(new GsonRequest<Login>(Login.class,responseRegistListener1(), errorListener()){
				@Override
				protected Map<String, String> getParams() {
					return new EncodeParams().add("username", phone)
					.add("password", password).add("mobile", phone)
					.add("regist", reg_referrer.getText().toString()).build(VolleyUrl.REGIST);
				}
			});
		}
	}
	private Listener<Login> responseRegistListener1() {
		return new Listener<Login>() {
			@Override
			public void onResponse(Login response) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				LogUtils.e(TAG, new Gson().toJson(response));
				// sc 0 toasts success and closes the activity; any other response toasts the
				// server's message.
				if(null!=response&&response.getSc()==0){
					CommonUtils.showToast(activity, "注册成功");
					activity.finish();
				}else{
					CommonUtils.showToast(activity, response.getMsg());
				}
				loadingDialog.dismiss();
			}
		};
	}
}

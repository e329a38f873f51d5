/*
 * Shows the signed-in customer's security status and links to the screens that change it. onCreate
 * reads the customer from AppState.login into the rows for identity, phone, bank card, transaction
 * password, gesture password and financial advisor. Clicking a row opens the matching screen, most
 * of them with request code 1. When one of those returns, onActivityResult either passes a
 * BACKE_LOGIN result up and closes, or fetches the customer again and redraws the rows from the
 * new AppState.login. A GesturePwdManager is opened in onCreate and closed in finish, so every
 * exit goes through finish.
 */
package com.norralix.xxjr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.db.GesturePwdManager;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;

import org.json.JSONObject;

public class AccountManagmentActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "AccountManagmentActivity";// 日志

	private Context context;
	private GesturePwdManager gesturePwdManager;
	private ImageView[] images;// 存放选择图片的集合
	private TextView[] textviews;// 存放文字的集合
	private ImageView iv_gesture_pwd;// 手势图标打钩
	private TextView tv_gesture_pwd; // 设置手势密码
	TextView tv_user_name; // 用户名

	/**
	 * Result code that works both ways: this screen sets it on logout, and when a child screen
	 * returns it, this screen passes it on and closes too.
	 */
	public static final int BACKE_LOGIN = 0x05;// 返回登录页面

	private LinearLayout ll_logout;
	int safePoint = 1;
	private ImageView iv_financial_advisor;
	private RelativeLayout rl_financial_advisor;
	private TextView tv_financial_advisor;
	private Gson mGson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_managent);
		setActionBar(getActionBar(), "账户管理");
		context = this;
		gesturePwdManager = new GesturePwdManager(context);
		initView();
		initData();
		initEvent();

		getBankList(AppState.login.getCustomer().getId());
		ll_logout.setVisibility(View.GONE);
	}

	@Override
	public void finish() {
		// Closes the gesture-password database before the activity ends. onclickLeft, the home
		// item, logout and a BACKE_LOGIN result all end here.
		gesturePwdManager.closeDB();
		super.finish();
	}

	@Override
	protected void onclickLeft() {
		finish();
	}

	private void initView() {
		iv_gesture_pwd = (ImageView) findViewById(R.id.iv_gesture_pwd);
		tv_gesture_pwd = (TextView) findViewById(R.id.tv_gesture_pwd);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_name.setText(AppState.getUserName(this));

		// Both arrays keep the rows in a fixed order: 0 identity, 1 phone, 2 bank card, 3 login
		// password, 4 transaction password. initData and getBankList address the rows by these
		// indexes.
		textviews = new TextView[] {
				(TextView) findViewById(R.id.safe_IDCardNumber),// 实名证件
				(TextView) findViewById(R.id.safe_phone),// 手机号
				(TextView) findViewById(R.id.safe_bankcard),// 银行卡号
				(TextView) findViewById(R.id.safe_loginpass),// 登录密码
				(TextView) findViewById(R.id.safe_tpass)// 交易密码
		};

		// 图片上的对钩
		images = new ImageView[] {
				(ImageView) findViewById(R.id.safe_IDCardNumber_image),// 实名证件
				(ImageView) findViewById(R.id.safe_phone_image),// 手机号
				(ImageView) findViewById(R.id.safe_bankcard_image),// 银行卡号
				(ImageView) findViewById(R.id.safe_loginpass_image),// 登录密码
				(ImageView) findViewById(R.id.safe_tpass_image)// 交易密码
		};
		findViewById(R.id.rl_two_dimension_code).setOnClickListener(this);
		ll_logout = (LinearLayout) findViewById(R.id.ll_logout);
		ll_logout.setOnClickListener(this);
		iv_financial_advisor = (ImageView) findViewById(R.id.iv_financial_advisor);
		rl_financial_advisor = (RelativeLayout) findViewById(R.id.rl_financial_advisor);
		rl_financial_advisor.setOnClickListener(this);
		tv_financial_advisor = (TextView) findViewById(R.id.tv_financial_advisor);
	}

	/**
	 * Redraws every row except the bank card from AppState.login, so it can run again after the
	 * customer is refreshed. It needs AppState.login and its customer to be non-null.
	 */
	private void initData() {
		// The text is set when the value's string form is not empty, while the matching icon below
		// is always set. An idAuthen of 1 counts as verified and any other value as not.
		if (!CommonUtils.isNull(String.valueOf(AppState.login.getCustomer()
				.getIdAuthen()))) {
			textviews[0].setText(AppState.login.getCustomer().getIdAuthen() == 1 ? "已验证"
					: "未验证");
		}
		// A non-empty mobile is shown through FormateUtil.formatPhone, and an empty or null one as
		// 未绑定手机.
		textviews[1]
				.setText(!TextUtils.isEmpty(AppState.login.getCustomer()
						.getMobile())
						? FormateUtil.formatPhone(AppState.login.getCustomer()
								.getMobile()) : "未绑定手机");
		if (!CommonUtils.isNull(String.valueOf(AppState.login.getCustomer()
				.getHasTp()))) {
			textviews[4].setText(AppState.login.getCustomer().getHasTp() == 1 ? "已设置"
					: "未设置");
		}
		images[0].setImageResource(AppState.login.getCustomer().getIdAuthen() == 1 ? R.drawable.safe_ok
				: R.drawable.safe_no);
		images[1]
				.setImageResource(!TextUtils.isEmpty(AppState.login
						.getCustomer().getMobile()) ? R.drawable.safe_ok
						: R.drawable.safe_no);
		images[4]
				.setImageResource(AppState.login.getCustomer().getHasTp() == 1 ? R.drawable.safe_ok
						: R.drawable.safe_no);
		// queryUserName looks up a gesture record for the current user name, and a null result
		// means none is set.
		if (gesturePwdManager.queryUserName(AppState.getUserName(context)) != null) {
			// 当前用户设置有手势
			iv_gesture_pwd.setImageResource(R.drawable.safe_ok);
			tv_gesture_pwd.setText("已设置");
		} else {
			// 当前用户未设置手势
			iv_gesture_pwd.setImageResource(R.drawable.safe_no);
			tv_gesture_pwd.setText("未设置");
		}
		if (TextUtils.isEmpty(AppState.login.getCustomer().getReferee())) {
			iv_financial_advisor.setImageResource(R.drawable.safe_no);
			tv_financial_advisor.setText("未设置");
		} else {
			iv_financial_advisor.setImageResource(R.drawable.safe_ok);
			tv_financial_advisor.setText("已设置");
		}

	}

	private void initEvent() {
		findViewById(R.id.safe_idcard_check).setOnClickListener(this);
		findViewById(R.id.safe_phone_check).setOnClickListener(this);
		findViewById(R.id.safe_bankcard_check).setOnClickListener(this);
		findViewById(R.id.safe_loginpass_check).setOnClickListener(this);
		findViewById(R.id.safe_tpass_check).setOnClickListener(this);
		findViewById(R.id.rl_gesture_pwd).setOnClickListener(this);
	}

	private void getBankList(int customId) {
		if (!TextUtils.isEmpty(AppState.login.getCustomer().getBank())) {
			images[2].setImageResource(R.drawable.safe_ok);
			textviews[2].setText("已绑定");
		} else {
			images[2].setImageResource(R.drawable.safe_no);
			textviews[2].setText("未绑定");
		}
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
	public String getActivityName() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		Intent intentcp;
		Intent intent;
		switch (v.getId()) {
		// The logout action is on the negative button, labelled 确定. The positive button, labelled
		// 取消, has no listener and only dismisses the dialog. On confirm, AppState.login is set to
		// null, BACKE_LOGIN is sent to the caller and the screen closes.
		case R.id.ll_logout: {// 退出账号
			AlertDialog.Builder build = new AlertDialog.Builder(activity);
			build.setTitle("是否退出账号");
			build.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 将账号置空
					AppState.login = null;
					CommonUtils.showToast(context, "已退出账号！");
					ll_logout.setVisibility(View.GONE);
					setResult(BACKE_LOGIN);
					finish();
				}
			}).setPositiveButton("取消", null).show();
			break;
		}
		case R.id.safe_idcard_check:// 实名验证
			// Customers with idAuthen 1 go to CheckIDCardActivity, and all others to
			// VerifyIdentificationNoActivity, opened for a result so the rows refresh on return.
			startActivityForResult(new Intent(activity,
					AppState.login.getCustomer().getIdAuthen() == 1 ? CheckIDCardActivity.class
							: VerifyIdentificationNoActivity.class), 1);
			break;
		case R.id.safe_phone_check: {// 手机号

			// With no mobile on record, a dialog is shown instead of the phone screen. Otherwise
			// CheckPhoneActivity opens for a result, so the rows refresh on return.
			if (TextUtils.isEmpty(AppState.login.getCustomer().getMobile())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("您未进行实名认证");
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			} else {
				Intent intentcpa = new Intent(activity,
						CheckPhoneActivity.class);
				startActivityForResult(intentcpa, 1);
			}
			break;
		}
		case R.id.safe_bankcard_check: {// 银行卡

			// The bank screen opens only when the customer already has a bank value. An empty one
			// shows the same dialog as the phone row.
			if (TextUtils.isEmpty(AppState.login.getCustomer().getBank())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("您未进行实名认证");
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			} else {
				Intent intentBank = new Intent(activity, XinBankActivity.class);
				startActivityForResult(intentBank, 1);
			}
			break;
		}

		case R.id.rl_financial_advisor:
			Intent intentad = new Intent(activity,
					FinancialAdvisorActivity.class);
			startActivityForResult(intentad, 1);
			break;
		case R.id.rl_two_dimension_code:
			// 显示二维码的方法
			CommonUtils.launchActivity(this, ShowTwoDimensionCode.class);
			break;
		case R.id.safe_loginpass_check:// 登陆密码
			intentcp = new Intent(activity, ChangePasswordActivity.class);
			startActivityForResult(intentcp, 1);
			break;
		case R.id.safe_tpass_check:// 交易密码
			intent = new Intent(activity, PhoneCheckActivity.class);
			// Passes extra state=2 to PhoneCheckActivity. Like the other for-result launches it
			// uses request code 1, which onActivityResult does not inspect.
			intent.putExtra("state", 2);
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_gesture_pwd:
			// Started for a result like the other rows, so coming back runs the refresh in
			// onActivityResult and the gesture row shows the new state.
			Intent intentLock = new Intent(context, LockActivity.class);
			intentLock.putExtra("IS_RECHANGE", true);
			startActivityForResult(intentLock, 1);
			break;
		}
	}

	private void getlogin() {
		// Posts customer_id to the get_customer action through EncodeParams. The reply goes to
		// responseGetLogin and failures to the inherited errorListener.
		CustomJsonObjectRequest customJsonObjectRequest = new CustomJsonObjectRequest(
				Request.Method.POST, new EncodeParams().add("customer_id",
						"" + AppState.login.getCustomer().getId()).build(
						"get_customer"), responseGetLogin(), errorListener());
		executeRequest(customJsonObjectRequest);
	}

	private Response.Listener<JSONObject> responseGetLogin() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.v(TAG, "loginnnnnnnnnnnnnnnnnnnnnnnnnnnn" + response);
				if (response != null) {
					// Gson maps the whole reply onto Login, which replaces AppState.login, then
					// initData redraws the rows from it. A null reply leaves the old login in
					// place.
					Login login = mGson.fromJson(response.toString(),
							Login.class);
					AppState.login = login;
					initData();
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.v(TAG, "" + requestCode + resultCode);
		// Any child that returns BACKE_LOGIN makes this screen pass it on and close. Every other
		// result, a cancel included, starts the asynchronous refresh and redraws the bank row at
		// once from the login still cached, before the server reply arrives.
		if (resultCode == BACKE_LOGIN) {
			setResult(BACKE_LOGIN);
			finish();
		} else {
			getlogin();
			getBankList(AppState.login.getCustomer().getId());
		}
	}
}

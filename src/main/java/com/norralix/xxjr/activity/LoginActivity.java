package com.norralix.xxjr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

/**
 * 登录: customer_login with login_name and password. On sc 0 it keeps the Login in AppState.login and
 * the typed name as the saved user name, then opens MainActivity1 on the account tab (ROSE 1) and
 * closes; otherwise it shows the server's msg. No extras in, no result out. Also leads to
 * registration and the forgotten password.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";
	private EditText login_userName;
	private EditText login_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setActionBar(getActionBar(), "登录");
		login_userName = (EditText) findViewById(R.id.login_userName);
		login_password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_action).setOnClickListener(this);
		findViewById(R.id.login_to_register).setOnClickListener(this);
		findViewById(R.id.login_to_forgetpsw).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.login_action) {
			openLink(this, v.getId());
		} else if (!CommonUtils.isEditTextEmpty(login_userName) && !CommonUtils.isEditTextEmpty(login_password)) {
			CommonUtils.createLoadingDialog(this, loadingDialog, "登录中").show();
			executeRequest(loginRequest(this, login_userName.getText().toString().trim(),
					login_password.getText().toString(), loadingDialog, new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(activity, MainActivity1.class);
							intent.putExtra("ROSE", 1);
							// an open main screen is replaced, so there is only one
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}, errorListener()));
		}
	}

	/** customer_login; on success keeps the login for the whole app and runs onLogin. Fragment_home_3_3 uses it too. */
	public static Request<Login> loginRequest(final Context context, final String name, final String password,
			final Dialog dialog, final Runnable onLogin, Response.ErrorListener errorListener) {
		return new GsonRequest<Login>(Login.class, new Response.Listener<Login>() {
			@Override
			public void onResponse(Login response) {
				dialog.dismiss();
				if (response.getSc() == 0) {
					AppState.login = response;
					AppState.setUserName(context, name);
					onLogin.run();
				} else {
					CommonUtils.showToast(context, response.getMsg());
				}
			}
		}, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				return new EncodeParams().add("login_name", name).add("password", password).build(VolleyUrl.LOGIN);
			}
		};
	}

	/** 注册 and 忘记密码 links of the login form. */
	public static void openLink(Activity activity, int id) {
		if (id == R.id.login_to_register) {
			CommonUtils.launchActivity(activity, RegPhoneActivity.class);
		} else if (id == R.id.login_to_forgetpsw) {
			Intent intent = new Intent(activity, PhoneCheckActivity.class);
			intent.putExtra("STATE", 5);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// the callers that finished the main screen would otherwise leave the app
		if (isTaskRoot()) {
			startActivity(new Intent(this, MainActivity1.class));
		}
		super.onBackPressed();
	}

	@Override
	protected void onclickLeft() {
		onBackPressed();
	}

	@Override
	public String getActivityName() {
		return TAG;
	}
}

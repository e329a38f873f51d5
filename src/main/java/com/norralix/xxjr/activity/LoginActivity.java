/*
 * Login screen. The name and password fields feed a request to VolleyUrl.LOGIN, which EncodeParams
 * builds and executeRequest queues under this activity's tag. The response listener always closes
 * the loading dialog, then either stores the session and moves to the main screen or shows the
 * server message. The other two buttons lead to registration (RegPhoneActivity) and to
 * PhoneCheckActivity for a forgotten password.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
 * 登录: customer_login; on sc 0 keeps the Login in AppState.login and the typed name as the saved user
 * name, then opens MainActivity1 on the account tab (ROSE 1); otherwise shows the server's msg.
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
		switch (v.getId()) {
		case R.id.login_to_register:
			CommonUtils.launchActivity(this, RegPhoneActivity.class);
			break;
		case R.id.login_to_forgetpsw:
			Intent intent = new Intent(this, PhoneCheckActivity.class);
			// PhoneCheckActivity reads STATE to choose its flow, and the forgotten-password button
			// always passes 5.
			intent.putExtra("STATE", 5);
			startActivity(intent);
			break;
		case R.id.login_action:
			// If either field counts as empty by CommonUtils.isEditTextEmpty, the click sends
			// nothing and shows no message. Otherwise the name is sent trimmed and the password
			// exactly as typed, so spaces in the password count.
			if (!CommonUtils.isEditTextEmpty(login_userName) && !CommonUtils.isEditTextEmpty(login_password)) {
				CommonUtils.createLoadingDialog(this, loadingDialog, "登录中").show();
				executeRequest(new GsonRequest<Login>(Login.class, responseLogin(), errorListener()) {
					@Override
					protected Map<String, String> getParams() {
						return new EncodeParams().add("login_name", login_userName.getText().toString().trim())
								.add("password", login_password.getText().toString()).build(VolleyUrl.LOGIN);
					}
				});
			}
			break;
		}
	}

	private Response.Listener<Login> responseLogin() {
		return new Response.Listener<Login>() {
			@Override
			public void onResponse(Login response) {
				// The dialog is closed before the sc check, so a rejected login leaves the form
				// usable for another try.
				loadingDialog.dismiss();
				if (response.getSc() == 0) {
					AppState.login = response;
					// The trimmed typed name becomes the saved user name, which WelcomeActivity
					// looks up at the next start to decide whether to show the gesture lock.
					AppState.setUserName(activity, login_userName.getText().toString().trim());
					Intent intent = new Intent(activity, MainActivity1.class);
					intent.putExtra("ROSE", 1);
					// an open main screen is replaced, so there is only one
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					CommonUtils.showToast(activity, response.getMsg());
				}
			}
		};
	}

	@Override
	protected void onclickLeft() {
		// The left action button behaves like the system back key.
		onBackPressed();
	}

	@Override
	public String getActivityName() {
		return TAG;
	}
}

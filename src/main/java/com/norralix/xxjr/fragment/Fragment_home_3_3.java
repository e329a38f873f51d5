package com.norralix.xxjr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norralix.xxjr.BaseFragment;
import com.norralix.xxjr.R;
import com.norralix.xxjr.activity.LoginActivity;
import com.norralix.xxjr.utils.CommonUtils;

/**
 * 我的账户 while logged out: the login form inside the tab. After a login the host (a LoginListener, as
 * MainActivity1 is) shows the account tab again.
 */
public class Fragment_home_3_3 extends BaseFragment implements View.OnClickListener {
	private String TAG = "Fragment_home_3_3";
	private EditText login_userName;
	private EditText login_password;

	public interface LoginListener {
		void refreshLogin();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_login, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		login_userName = (EditText) view.findViewById(R.id.login_userName);
		login_password = (EditText) view.findViewById(R.id.login_password);
		view.findViewById(R.id.login_action).setOnClickListener(this);
		view.findViewById(R.id.login_to_register).setOnClickListener(this);
		view.findViewById(R.id.login_to_forgetpsw).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.login_action) {
			LoginActivity.openLink(activity, v.getId());
		} else if (!CommonUtils.isEditTextEmpty(login_userName) && !CommonUtils.isEditTextEmpty(login_password)) {
			CommonUtils.createLoadingDialog(activity, loadingDialog, "登录中").show();
			executeRequest(LoginActivity.loginRequest(activity, login_userName.getText().toString().trim(),
					login_password.getText().toString(), loadingDialog, new Runnable() {
						@Override
						public void run() {
							if (activity instanceof LoginListener) {
								((LoginListener) activity).refreshLogin();
							}
						}
					}, errorListener()));
		}
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
}

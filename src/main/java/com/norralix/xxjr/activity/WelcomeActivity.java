package com.norralix.xxjr.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.db.GesturePwdManager;
import com.norralix.xxjr.utils.AppState;

/**
 * 启动页: the gesture lock (unlock mode) when the saved user has a gesture, else the main screen.
 */
public class WelcomeActivity extends BaseActivity {
	private static final String TAG = "WelcomeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		GesturePwdManager gpdb = new GesturePwdManager(this);
		boolean hasGesture = gpdb.queryUserName(AppState.getUserName(this)) != null;
		gpdb.closeDB();
		startActivity(new Intent(this, hasGesture ? LockActivity.class : MainActivity1.class));
		finish();
	}

	@Override
	public String getActivityName() {
		return TAG;
	}
}

package com.norralix.xxjr.activity;

import android.content.Intent;

/**
 * 提现页: the same page contract as WebActivityRegister; a failure returns 1 with "back_state" directly.
 */
public class WebActivityTiXian extends WebActivityRegister {

	@Override
	protected String getTitleText() {
		return "提现";
	}

	@Override
	protected void onFailed(String state) {
		setResult(1, new Intent().putExtra("back_state", state));
		finish();
	}

	@Override
	public String getActivityName() {
		return "WebActivityTiXian";
	}
}

/*
 * Screen shown while the device is offline. On create it registers itself in
 * ConnectionChangeReciver's static noNetActivity field, and on destroy it clears that field. Its
 * button opens the system wireless settings.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.broadcast.ConnectionChangeReciver;

/**
 * 无网络: stays open while there is no network; ConnectionChangeReciver finishes it when the network is back.
 */
public class NoNetActivity extends BaseActivity {
	private static final String TAG = "NoNetActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_net);
		setActionBar(getActionBar(), "网络连接");
		// The static reference lets the receiver finish this screen. The reset in onDestroy stops
		// the field from pointing at a destroyed activity.
		ConnectionChangeReciver.noNetActivity = this;
		findViewById(R.id.bt_connect_net).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
	}

	@Override
	protected void onDestroy() {
		ConnectionChangeReciver.noNetActivity = null;
		super.onDestroy();
	}

	@Override
	protected void onclickLeft() {
		finish();
	}

	@Override
	public String getActivityName() {
		return TAG;
	}
}

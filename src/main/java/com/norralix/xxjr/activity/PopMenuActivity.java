/*
 * Shows a bottom menu window with three entries. Each entry opens a different activity and then
 * closes the menu. init resizes the window during onCreate, before the click listeners are
 * attached.
 */
package com.norralix.xxjr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.norralix.xxjr.R;
import com.norralix.xxjr.utils.CommonUtils;

public class PopMenuActivity extends Activity implements View.OnClickListener {

	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bootom_popup_menu);
		init();
		findViewById(R.id.keshuhui).setOnClickListener(this);
		findViewById(R.id.zhuanrangzhong).setOnClickListener(this);
		findViewById(R.id.shuhui_history).setOnClickListener(this);

	}

	private void init() {
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		// Full width, anchored at the bottom, a quarter of the display height: a 1920-pixel
		// display gives 480.
		lp.height = screenHeight / 4;
		getWindow().setAttributes(lp);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish, so closes through finish, including each menu choice, play
		// pop_menu_exit with no enter animation.
		overridePendingTransition(0, R.anim.pop_menu_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keshuhui:
			CommonUtils.launchActivity(this, KeShuiHuiActivity.class);
			finish();
			break;
		case R.id.zhuanrangzhong:
			CommonUtils.launchActivity(this, ZhuanRangShuHuiActivity.class);
			finish();
			break;
		case R.id.shuhui_history:
			CommonUtils.launchActivity(this, ShuHuiHistoryActivity.class);
			finish();
			break;
		default:
			break;
		}
	}
}

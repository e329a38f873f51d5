/*
 * Shows one fixed text under the "简要介绍" action bar, and the left action button closes the screen.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;

/**
 * 简要介绍: the first row of 关于我们, a fixed text like its sibling TeamManagerActivity.
 */
public class BriefIntroductionActivity extends BaseActivity {
	private static final String TAG = "BriefIntroductionActivity";

	/**
	 * The leading spaces indent each paragraph, and the blank line between them keeps the two
	 * paragraphs apart when tv_explain shows them.
	 */
	String text = "     晨光理财是一个互联网金融信息服务平台，为出借人和借款人提供安全、透明、高效的小额资金撮合服务。\n\n"
			+ "     平台上的每个项目都经过审核，资金由第三方支付机构托管，出借人可以随时查看投资、回款和账户明细。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bref_introduction);
		setActionBar(getActionBar(), "简要介绍");
		((TextView) findViewById(R.id.tv_explain)).setText(text);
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

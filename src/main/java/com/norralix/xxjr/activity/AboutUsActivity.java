/*
 * Shows the company information screen. onCreate sets the layout and an action bar titled 关于我们,
 * then makes this activity the click listener for four rows. onClick maps each row's view id to
 * one detail activity and opens it through CommonUtils.launchActivity. The action bar's left
 * button and the home item both close the screen.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.utils.CommonUtils;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
	private final static String TAG = "AboutUsActivity";//日志打印

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//setContentView()方法在父类，用来设置申明的layout
		setContentView(R.layout.activity_about_us);
		//创建一个ActionBar
		setActionBar(getActionBar(), "关于我们");
		//初始化组件
		//简要介绍
		findViewById(R.id.rl_panheng_introduction).setOnClickListener(this);
		//团队管理
		findViewById(R.id.panheng_team).setOnClickListener(this);
		//资质证书
		findViewById(R.id.rl_pangheng_aptitude).setOnClickListener(this);
		//公司荣誉
		findViewById(R.id.rl_panheng_glory).setOnClickListener(this);
	}
	/**
	 * ActionBar左侧按钮点击监听方法的实现
	 */
	@Override
	protected void onclickLeft() {
		finish();//关闭当前界面
	}
	/**
	 * ActionBar菜单子元素对应ID的被选中回调
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home only closes the screen. The call still goes on to the superclass, and its return
		// value is passed back for every item.
		switch (item.getItemId()) {
		case android.R.id.home:
			//在源码中返回按钮ID是android.R.id.home表示返回按钮被点击
			finish();//关闭当前界面
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * 返回当前界面对应的日志名称
	 */
	@Override
	public String getActivityName() {
		return TAG;
	}
	
	@Override
	public void onClick(View v) {
		// Ids not in this switch are ignored, so a new row needs both a listener in onCreate and a
		// case here.
		switch (v.getId()) {
		case R.id.rl_panheng_introduction:
			//简要介绍
			CommonUtils.launchActivity(this, BriefIntroductionActivity.class);
			break;
		case R.id.panheng_team:
			//团队管理
			CommonUtils.launchActivity(this, TeamManagerActivity.class);
			break;
		case R.id.rl_pangheng_aptitude:
			//资质证书
			CommonUtils.launchActivity(this, AptitudeCertificateActivity1.class);
			break;
		case R.id.rl_panheng_glory:
			//公司荣誉
			CommonUtils.launchActivity(this, CompanyHonorActivity.class);
			break;
		}
	}
}

/*
 * Shows a fixed company-culture text in the activity_bref_introduction layout under an action bar
 * titled by setActionBar. The screen closes from either the base class's left-click hook or the
 * action bar home item. It also has code that builds ItemManager rows from three resource arrays
 * for an ItemTeamManagerAdapter on a ListView.
 */
package com.norralix.xxjr.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.ItemTeamManagerAdapter;
import com.norralix.xxjr.model.ItemManager;
import com.norralix.xxjr.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamManagerActivity extends BaseActivity {
	private String TAG = "TeamManagerActivity";

	private ListView lv_team_manager;

	private TextView tv_explain;

	private List<ItemManager> im;

	// 介绍 核心理念
	String text = "     核心理念\n" + "     传承卓越、永续财富\n\n" + "     企业愿景\n" + "     构建最高效的微小资金交易体系\n\n" + "     以人为本\n"
			+ "     以客户为中心，为客户提供最优化的金融服务。\n" + "     尊重员工与伙伴价值，帮助员工与伙伴全面发展。\n\n" + "     以诚为本\n" + "     诚信、精准、高效，做更好的自己、最好的企业。\n\n"
			+ "     共享价值\n" + "     通过智慧与勤劳创造价值，与客户、社会、员工共享新价值。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bref_introduction);
		setActionBar(this.getActionBar(), "企业文化");
		// The explain view must exist in this layout, or findViewById returns null and setText
		// throws.
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		tv_explain.setText(text);
	}

	/**
	 * 准备Adapter 所需要的资源 获取图片资源
	 */
	private void getAdapterResouce() {
		im = new ArrayList<ItemManager>();
		TypedArray ar = getResources().obtainTypedArray(R.array.trem_img);
		String[] title = getResources().getStringArray(R.array.trem_title);
		String[] content = getResources().getStringArray(R.array.trem_content);
		// Image, title and content arrays are paired by index, so rows are built only when all
		// three lengths match. For example, 3 images, 3 titles and 2 contents add no rows, leave
		// im empty and show a long toast instead.
		if (ar.length() == title.length && ar.length() == content.length) {
			for (int i = 0; i < ar.length(); i++) {
				// getResourceId returns 0 when a trem_img entry is not a resource reference.
				im.add(new ItemManager(title[i], content[i], ar.getResourceId(i, 0)));
				LogUtils.v(TAG, im.get(i).toString());
			}
		} else {
			Toast.makeText(this, "数组设置错误", Toast.LENGTH_LONG).show();
		}
	}

	private void init() {
		lv_team_manager = (ListView) findViewById(R.id.lv_team_manager);
		ItemTeamManagerAdapter adapter = new ItemTeamManagerAdapter(this, im);
		lv_team_manager.setAdapter(adapter);
	}

	@Override
	protected void onclickLeft() {
		this.finish();
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		default:
			break;
		}
		// Home finishes the activity, but the item still goes to the superclass, whose result is
		// returned.
		return super.onOptionsItemSelected(item);
	}
}

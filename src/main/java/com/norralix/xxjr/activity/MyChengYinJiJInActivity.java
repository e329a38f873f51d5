/*
 * Shows two MyChengYinJIJinFragment pages in a ViewPager under a TopIndicator tab strip and keeps
 * them in sync: swiping updates the highlighted tab, and tapping a tab moves the pager. onCreate
 * must call initview before initData. initview creates fragmentList and finds mViewPager, and
 * initData then fills the list and builds the adapter, whose constructor registers it as the
 * pager's page change listener.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.norralix.xxjr.BaseFragmentActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.fragment.MyChengYinJIJinFragment;
import com.norralix.xxjr.model.ProductDetail;
import com.norralix.xxjr.view.TopIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyChengYinJiJInActivity extends BaseFragmentActivity  {
	private                         String TAG = "MyChengYinJiJInActivity";
	private                         ViewPager mViewPager;
	private                         TopIndicator mTopIndicator;
	private                         TabPagerAdapter mPagerAdapter;
	private ArrayList<Fragment>     fragmentList;
	private List<String>            charlabs = new ArrayList<String>();
	private ProductDetail 			productDetail;
	private                         int loanId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_suhui);
		setActionBar(getActionBar(), "成引基金");
		initview();
		initData();
	}

	private void initData() {
		// Fragment order matches the label order in charlabs: the fragment at index 0 is paired
		// with the first label, and the one at index 1 with the second.
		fragmentList.add((new MyChengYinJIJinFragment(2, "MyChengYinJIJinFragment", 0)));
		fragmentList.add((new MyChengYinJIJinFragment(1, "MyChengYinJIJinFragment", 1)));
		mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// The limit of 3 is more than the two pages, so both fragments stay attached while
		// swiping.
		mViewPager.setOffscreenPageLimit(3);

	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	private void initview() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		fragmentList = new ArrayList<Fragment>();
		charlabs.add("募集中的基金"); charlabs.add("持有基金");
		mTopIndicator = (TopIndicator) findViewById(R.id.top_indicator);
		mTopIndicator.setmLabels(this, charlabs);
		mTopIndicator.setOnTopIndicatorListener(topIndicatorListener);
	}

	@Override
	protected void onclickLeft() {
		// Runs the base handler first and then closes this screen.
		super.onclickLeft();
		finish();
	}


	private class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			// Needs mViewPager to be set already, which initview does before initData creates the
			// adapter.
			mViewPager.setOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances built in initData rather than creating new fragments per
			// position.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public void onPageScrollStateChanged(int state) { }

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

		@Override
		public void onPageSelected(int position) {  mTopIndicator.setTabsDisplay(MyChengYinJiJInActivity.this, position); }
	}

	/**
	 * A field initializer, so the listener already exists when initview registers it during
	 * onCreate.
	 */
	TopIndicator.OnTopIndicatorListener topIndicatorListener = new TopIndicator.OnTopIndicatorListener() {
		@Override
		public void onIndicatorSelected(int tabIndex) { mViewPager.setCurrentItem(tabIndex); }
	};

}

/*
 * Two-tab redemption screen that keeps a TopIndicator and a ViewPager in step. Tapping a label
 * moves the pager, and swiping the pager updates the indicator through the adapter's
 * onPageSelected. initview must run before initData, because it creates mViewPager and
 * fragmentList, which the adapter constructor and getItem use. Both fragments are created up front
 * and served from fragmentList instead of being built on demand.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.norralix.xxjr.BaseFragmentActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.fragment.SuHuiFragment;
import com.norralix.xxjr.model.ProductDetail;
import com.norralix.xxjr.view.TopIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的赎回
 *
 */
public class MySuhuiActivity extends BaseFragmentActivity {

    private static final String TAG = "MySuhuiActivity";

    private TopIndicator mTopIndicator;
    private TabPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragmentList;
    /**
     * Order matters: label i names fragmentList entry i, and the indicator index is passed
     * straight to the pager.
     */
    private List<String> charlabs = new ArrayList<String>();
    private  ProductDetail productDetail;
    private int loanId;
    /**
     * 顶部选择器的监听器
     */
    TopIndicator.OnTopIndicatorListener topIndicatorListener = new TopIndicator.OnTopIndicatorListener() {

        @Override
        public void onIndicatorSelected(int index) {
            mViewPager.setCurrentItem(index);
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_suhui);
        initview();
        initData();
    }

    private void initview() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        fragmentList = new ArrayList<Fragment>();
        charlabs.add("正在赎回");
        charlabs.add("成功的赎回");
        mTopIndicator = (TopIndicator) findViewById(R.id.top_indicator);
        mTopIndicator.setmLabels(this, charlabs);
        mTopIndicator.setOnTopIndicatorListener(topIndicatorListener);
    }

    private void initData() {
        // The two pages sit in the same order as the labels added in initview.
        fragmentList.add(new SuHuiFragment(1,"SuHuiFragment1",10));
        fragmentList.add(new SuHuiFragment(2,"SuHuiFragment2",13));
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);//这里会自动调用fragemnt中的OncreateView
        // The limit is above the page count of two, so neither fragment is torn down when off
        // screen.
        mViewPager.setOffscreenPageLimit(3);//保留3个碎片的缓存，保存fragmrnt的生命不被处理
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Finishes on the home button but still falls through to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * ViewPager的适配器
     */
    private class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Constructing the adapter also registers it as the pager's page-change listener, so
            // mViewPager must already be set.
            mViewPager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in initData instead of building a new fragment.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator in step when the user swipes instead of tapping a label.
            mTopIndicator.setTabsDisplay(MySuhuiActivity.this, position);
        }
    }
}

/*
 * Shows the product categories as three swipeable tabs, built from a category list that is loaded
 * from a local cache before falling back to the network. onCreate sets up the pager, the adapter
 * and the indicator in initViews, then calls initProductHold. That method builds the pages when
 * the cache holds a list. If it does not, it starts a request whose success callback stores the
 * list in the cache and calls initProductHold again. Result code 5 from a started activity is
 * passed on to this screen's caller.
 */
package com.norralix.xxjr.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseFragmentActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.fragment.ProductListFragment;
import com.norralix.xxjr.fragment.ZaiquanProductListFragment;
import com.norralix.xxjr.model.CategoryList;
import com.norralix.xxjr.utils.ACache;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.TopIndicator;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 项目列表fragment展示页
 */
public class ProductDetailsListActivity extends BaseFragmentActivity {
    private String TAG = "ProductDetailsListActivity";

    private CategoryList categoryList;

    private List<String> charlabs = new ArrayList<String>();
    private ViewPager mViewPager;
    private TopIndicator mTopIndicator;
    private TabPagerAdapter mPagerAdapter;
    private ArrayList<Fragment> fragmentList;
    ActionBar actionBar;

    private ACache mCache;
    private Activity mActivity;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_product_list_hold);
        setActionBar(getActionBar(), "盘盈贷");
        context = this;
        initViews();
        initProductHold();
    }

    @Override
    protected void onclickLeft() {
        ProductDetailsListActivity.this.finish();
    }

    /**
     * Opens a small menu pinned to the top-right corner; both of its entries only close it.
     */
    @Override
    protected void onclickRight() {
        final Dialog menuDialog = new Dialog(this);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.setContentView(R.layout.dialog_menu);
        menuDialog.findViewById(R.id.tv_menu_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuDialog.dismiss();
            }
        });
        menuDialog.findViewById(R.id.tv_menu_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuDialog.dismiss();
            }
        });
        Window window = menuDialog.getWindow();
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();

        // WindowManager.LayoutParams sizes and offsets are in pixels, so the menu is 320 by 300 px
        // and sits 150 px below the top edge on every screen density.
        lp.height = 300;
        lp.width = 320;
        lp.x = 0;
        lp.y = 150;
        window.setAttributes(lp);
        menuDialog.show();
    }

    TopIndicator.OnTopIndicatorListener topIndicatorListener = new TopIndicator.OnTopIndicatorListener() {

        @Override
        public void onIndicatorSelected(int index) {
            mViewPager.setCurrentItem(index);
        }
    };

    /**
     * mViewPager must be found before TabPagerAdapter is constructed, because the adapter's
     * constructor registers itself on the pager.
     */
    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mCache = ACache.get(this);

        fragmentList = new ArrayList<>();
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mTopIndicator = (TopIndicator) findViewById(R.id.top_indicator);
        mTopIndicator.setOnTopIndicatorListener(topIndicatorListener);
    }

    /**
     * Both lists are cleared first, so a second call after a network response does not add
     * duplicate pages or labels.
     */
    private void initProductHold() {
        categoryList = (CategoryList) mCache.getAsObject("PRODUCT_LIST_HOLD");
        LogUtils.e(TAG, "" + categoryList);
        if (categoryList != null) {

            fragmentList.clear();
            charlabs.clear();

            charlabs.add("天盈宝");
            charlabs.add("债券转让");
            charlabs.add("年盈宝");

            // The loop builds pages in the order category 0, then the transfer list, then category
            // 1, matching the three labels; the category list must hold at least two entries or
            // get(1) throws.
            for (int i = 0; i < 2; i++) {
                fragmentList.add(new ProductListFragment(i, "ProductCategory" + categoryList.getCategory_list().get(i).getId(), categoryList.getCategory_list().get(i).getId()));
                if (i == 0) {
                    // Unlike the other pages, this fragment gets the category count as its first
                    // argument and a fixed key suffix "0" with id 0.
                    fragmentList.add(new ZaiquanProductListFragment(
                            categoryList.getCategory_list().size(), "ProductCategory" + "0", 0));
                }
            }

            mTopIndicator.setmLabels(this, charlabs);
            // The adapter is attached only once its pages exist, because the pager asks for its
            // count and pages at that point.
            mViewPager.setAdapter(mPagerAdapter);

        } else {
            getProductListHold();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.v(requestCode + "==", "resultCode" + resultCode);
        // Result code 5 is the code ProductDetailActivity sets when the user picks login, so this
        // screen closes as well and passes the same code on.
        if (resultCode == 5) {
            setResult(5);
            finish();
        }
    }

    private void getProductListHold() {
        executeRequest(new GsonRequest<CategoryList>(
                CategoryList.class, responseListener1(), errorListener1()) {
            @Override
            protected Map<String, String> getParams() {
                // Sends no fields except what EncodeParams adds when it builds the request for
                // this URL.
                return new EncodeParams().build(VolleyUrl.PRODUCT_LIST_HOLD_URL);
            }
        });
    }

    private Response.Listener<CategoryList> responseListener1() {
        return new Response.Listener<CategoryList>() {
            @Override
            public void onResponse(CategoryList response) {
                LogUtils.e(TAG + " +CategoryList", response);
                LogUtils.e(TAG, new Gson().toJson(response));
                // The list is cached before initProductHold runs, so that call finds it and builds
                // the tabs instead of sending another request.
                mCache.put("PRODUCT_LIST_HOLD", response);
                LogUtils.d(TAG, "responseListener");
                initProductHold();
            }
        };
    }

    protected Response.ErrorListener errorListener1() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                LogUtils.d(TAG, volleyError.toString());
                // Every failure sends the same request again, with no delay and no limit on
                // attempts.
                getProductListHold();
            }
        };
    }

    private class TabPagerAdapter
            extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            mViewPager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator's highlighted label in step with the page reached by swiping.
            mTopIndicator.setTabsDisplay(context, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface type {
        void rankByType();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}

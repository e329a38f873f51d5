/*
 * Shows one loan product's details in three swipeable tabs and routes the bid button to the right
 * bidding screen. onCreate reads the launch extras, initview wires the tab indicator and reads the
 * loan id, and getProductDetail sends a request whose success callback stores the response in
 * productDetail and then calls initData. initData builds the fragments and pager adapter and sets
 * the bid button's listener, so the tabs stay empty and the button does nothing until a response
 * arrives. A failed request closes the loading dialog and shows a short message.
 */
package com.norralix.xxjr.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseFragmentActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.fragment.ProductDetailFragment1;
import com.norralix.xxjr.fragment.ProductDetailFragment2;
import com.norralix.xxjr.fragment.ProductDetailFragment3;
import com.norralix.xxjr.model.ProductDetail;
import com.norralix.xxjr.utils.ApiSparseArray;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.TopIndicator;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 产品详情fragment展示页
 */
public class ProductDetailActivity extends BaseFragmentActivity {

    private static final String TAG = "ProductDetailActivity";

    private List<String> charlabs = new ArrayList<String>();
    private ViewPager mViewPager;
    private TopIndicator mTopIndicator;
    private TabPagerAdapter mPagerAdapter;
    private ArrayList<Fragment> fragmentList;
    private LinearLayout gotobid;
    private TextView tvGotobid;
    private Context context;
    private int loanId;
    private Dialog loadingDialog;

    private ProductDetail productDetail;      //产品详情接口返回值

    /**
     * Set from the IS_HONG extra; when true, a bid always opens BidActionActivityHongMonety,
     * whatever types holds.
     */
    private boolean isHong = false;
    /**
     * From the TYPES extra, defaulting to 0; only the value 1 is checked, and it selects
     * BidActionActivityXin.
     */
    private int types;
    /**
     * From the ZRTYPE extra, defaulting to -1, and passed on unchanged to the third tab's
     * fragment.
     */
    private int zrType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        types = getIntent().getIntExtra("TYPES", 0);
        zrType = getIntent().getIntExtra("ZRTYPE", -1);
        isHong = getIntent().getBooleanExtra("IS_HONG", false);
        setContentView(R.layout.activity_product_detail);
        context = this;
        setActionBar(getActionBar(), "产品详情");
        initview();
        getProductDetail();
        LogUtils.v("zrb", "ProductDetailActivity:" + zrType);
    }

    @Override
    protected void onclickLeft() {
        finish();
    }

    TopIndicator.OnTopIndicatorListener topIndicatorListener = new TopIndicator.OnTopIndicatorListener() {

        @Override
        public void onIndicatorSelected(int index) {
            mViewPager.setCurrentItem(index);
        }
    };

    /**
     * The three labels must match the order in which initData adds fragments, because a tap on
     * label i moves the pager to page i.
     */
    private void initview() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        fragmentList = new ArrayList<>();
        charlabs.add("基本情况");
        charlabs.add("贷款详情");
        charlabs.add("投标记录");
        mTopIndicator = (TopIndicator) findViewById(R.id.top_indicator);
        mTopIndicator.setmLabels(this, charlabs);
        mTopIndicator.setOnTopIndicatorListener(topIndicatorListener);

        loanId = getIntent().getIntExtra("LOAN_ID", 0);
        loadingDialog = new Dialog(this, R.style.loading_dialog);

        gotobid = (LinearLayout) findViewById(R.id.product_detail_bidAction);
        tvGotobid = (TextView) findViewById(R.id.tvGotobid);
    }

    /**
     * Runs only from the success callback, after productDetail is set; every fragment and the
     * click handler read that field.
     */
    private void initData() {


        fragmentList.add(new ProductDetailFragment1(productDetail));
        fragmentList.add(new ProductDetailFragment2(productDetail));


        // String.valueOf of the id is checked here; when the check passes, only two pages are
        // built, so the third label points to no page.
        if (CommonUtils.isNull(String.valueOf(productDetail.getLoan().getId()))) {
            LogUtils.d(TAG, "为空了");
        } else {
            fragmentList.add(new ProductDetailFragment3(productDetail.getLoan().getId(), zrType));
        }

        // The adapter is created only after fragmentList is filled, because it reads its count and
        // pages from that list.
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 3 keeps every page alive while the user moves between tabs.
        mViewPager.setOffscreenPageLimit(3);

        // 标的状态码 -> 提示文字
        final SparseArray<String> statusArray = new ApiSparseArray()
                .with(0, "初始")
                .with(1, "撤回")
                .with(2, "流标")
                .with(3, "退回")
                .with(10, "投标中")
                .with(11, "满标")
                .with(12, "还款中")
                .with(13, "完成")
                .with(14, "满标拒绝");
        gotobid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.v(TAG, "status" + productDetail.getLoan().getStatus());

                // Status values are checked in this order: above 10 gives a fixed message, e.g. 12
                // or 14; any value other than 10 gives its text from statusArray, e.g. 2 gives
                // "流标"; SparseArray.get returns null for an unmapped code such as 5, so that
                // dialog has no message; only 10 with a signed-in user opens a bid screen.
                if (productDetail.getLoan().getStatus() > 10) {
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("已满标不可投资")
                            .setPositiveButton("确认", null)
                            .show();
                } else if (productDetail.getLoan().getStatus() != 10) {
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage(statusArray.get(productDetail.getLoan().getStatus()))
                            .setPositiveButton("确认", null)
                            .show();
                } else if (AppState.login != null) {
                    // All three bid screens get the whole ProductDetail under the extra
                    // "PRODUCT_DETAIL".
                    if (isHong) {
                        Intent intent = new Intent(activity, BidActionActivityHongMonety.class);
                        intent.putExtra("PRODUCT_DETAIL", productDetail);
                        startActivity(intent);
                    } else {
                        if (types == 1) {
                            Intent intent = new Intent(activity, BidActionActivityXin.class);
                            intent.putExtra("PRODUCT_DETAIL", productDetail);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, BidActionActivity.class);
                            intent.putExtra("PRODUCT_DETAIL", productDetail);
                            startActivity(intent);
                        }
                    }
                } else {

                    CommonUtils.showToast(activity, "登录后才能投资");
                    // After the toast, a dialog asks whether to go and sign in.
                    creadeLoadingDialog();
                }
            }
        });
    }

    /**
     * Choosing the login button sets result code 5 and closes this screen, leaving the caller to
     * act on that code; choosing cancel just closes the dialog.
     */
    private void creadeLoadingDialog() {

        Dialog dialog = new AlertDialog.Builder(context).setMessage("您还没有登录,不能投标,是否前往登录").setTitle("提示").setNegativeButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(5);
                finish();
            }
        }).setPositiveButton("取消", null)

                .create();
        // setCancelable(false) means the back key cannot close the dialog, so the user must pick
        // one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // The home button closes the screen, but the item is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }


    /**
     * Serves pages straight from fragmentList and keeps the indicator in step with swipes; its
     * constructor registers it on mViewPager, so initview must have set that field first.
     */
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

            mTopIndicator.setTabsDisplay(ProductDetailActivity.this, position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 接口连接
     */
    private void getProductDetail() {
        // The loading dialog opened here is closed by either the success or the error listener.
        CommonUtils.createLoadingDialog(this, loadingDialog, "载入中").show();
        executeRequest(new GsonRequest<ProductDetail>(
                ProductDetail.class, responseListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                LogUtils.e(TAG + "loan_id", loanId + "");
                // Asks for the loan by the id from the intent, with the flags get_debtor and
                // get_product both set to "1".
                return new EncodeParams()
                        .add("loan_id", loanId + "")
                        .add("get_debtor", "1")
                        .add("get_product", "1")
                        .build(VolleyUrl.PRODUCT_DETAIL);
            }
        });
    }

    private Response.Listener<ProductDetail> responseListener() {
        return new Response.Listener<ProductDetail>() {
            @Override
            public void onResponse(ProductDetail response) {
                productDetail = response;
                LogUtils.e(TAG, "产品详情接口" + new Gson().toJson(response));
                LogUtils.d(TAG, "responseListener");
                // initData runs before the dialog is closed, so the tabs and the bid button are
                // already set up when the dialog goes away.
                initData();
                loadingDialog.dismiss();
            }
        };
    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.d(TAG, "请求失败：" + volleyError.getLocalizedMessage());
                // The dialog is closed and a message is shown; productDetail stays null and
                // initData never runs.
                loadingDialog.dismiss();
                CommonUtils.showToast(activity, "载入失败，请检查网络后重试");
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The loan id is saved; the product detail is fetched again from the network.
        outState.putInt("LOANID", loanId);
    }

    // 当要恢复Activity的状态时,可在onCreate或onRestoreInstaceState方法中重新得到这些值
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Android calls this after onCreate, so the saved id replaces the one initview read from
        // the intent, although the request sent in onCreate has already used the intent's value.
        loanId = savedInstanceState.getInt("LOANID");

    }
}

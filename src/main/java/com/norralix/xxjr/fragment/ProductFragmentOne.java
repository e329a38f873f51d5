/*
 * Shows a pull-to-refresh list of products fetched page by page from the products endpoint, and
 * opens a detail screen when an item is tapped. initViews wires up the list, its adapter, the
 * status views and the listeners. The refresh and load-more callbacks set page and the
 * isrefresh/isloadmore flags, then call getProductList. getProductList sends a Volley request
 * whose response and error listeners read those same fields. A refresh replaces the list contents,
 * while a load-more appends to it and steps page back when the server returns no items.
 */
package com.norralix.xxjr.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseFragment;
import com.norralix.xxjr.R;
import com.norralix.xxjr.activity.ProductDetailActivity;
import com.norralix.xxjr.adapter.ListProductXXAdapter;
import com.norralix.xxjr.model.ProductList;
import com.norralix.xxjr.utils.ACache;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 产品列表Fragment
 *
 */
public class ProductFragmentOne extends BaseFragment {
    //标的类型
    public static final int ZHUAN_RANG_BIAO_TYPE = 0;
    public static final int TIAN_YING_BAO_TYPE = 1;
    public static final int DING_TOU_BAO_TYPE = 2;
    public static final int XIN_SHOU_BIAO_TYPE = 3;

    //标志位标志已经初始化完成
    private boolean isPrepared = false;

    /**
     * One-based page index sent as page_index. It is raised before a load-more request and lowered
     * again when that page comes back empty or fails, so it tracks the last page actually loaded.
     */
    private int page = 1;
    /**
     * These two flags are set together by the list callbacks and read in responseListener. A
     * refresh clears the list before adding items; a load-more appends and may roll page back.
     */
    private boolean isrefresh = true;
    private boolean isloadmore = true;

    /**
     * Backing data handed to the adapter. Responses change it in place and then call
     * notifyDataSetChanged, and item clicks index into it.
     */
    private List<ProductList.LoanListEntity> list;

    private Context context;

    private static final String TAG = "ProductFragmentOne";
    private LJListView mListView;
    private View listLoadingView;
    private View freshFailedView;
    private View listEmptyView;

    private Handler mHandler;
    private ACache mCache;

    private ListProductXXAdapter listProductAdapter;

    private View view;
    private String[] productState;
    private int location;

    private int currentType = ZHUAN_RANG_BIAO_TYPE;
    private int categoryId = 3;
    private int type = 0;
    private int product_id = 0;
    private int query_flag = 1;

    @Override
    public String getFragmentName() {
        return "ProductFragmentOne";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field because initViews looks up the list inside it, so
        // initViews must run after this.
        view = inflater.inflate(R.layout.fragment_list_product, null);
        context = getActivity();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first: getProductList hides listEmptyView and freshFailedView, which
        // exist only after initViews has run.
        initViews();
        getProductList();
        mListView.onFresh();
    }

    /**
     * loadingDialog comes from BaseFragment. dismiss is called only while it is showing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initViews() {
        mListView = (LJListView) view.findViewById(R.id.tyb_xListView);
        // Load-more starts disabled. The first response that contains items turns it on.
        mListView.setPullLoadEnable(false, null);
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);
        mListView.setDivider(this.getResources().getDrawable(R.drawable.transparent));
        mListView.setDividerHeight(20);
        list = new ArrayList<>();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listProductAdapter = new ListProductXXAdapter(layoutInflater, list, type);
        mListView.setAdapter(listProductAdapter);

        // The failed and empty views are added as siblings of the list in its parent. The empty
        // one is later registered as the list's empty view.
        freshFailedView = layoutInflater.inflate(R.layout.refresh_failed, null);
        listLoadingView = layoutInflater.inflate(R.layout.loading_list,null);
        listEmptyView = layoutInflater.inflate(R.layout.list_empty, null);
        ((ViewGroup) mListView.getParent()).addView(freshFailedView);
        ((ViewGroup) mListView.getParent()).addView(listEmptyView);
        mListView.setXListViewListener(new LJListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Reads the refresh-time label under the same key that responseListener writes
                // through AppState.setRefreshTime.
                mListView.setRefreshTime(AppState.showLastReFresh(context, "ProductFragmentOne"));
                isrefresh = true;
                isloadmore = false;
                // Resetting to 1 makes a refresh always ask for the first page again.
                page = 1;
                getProductList();
            }
            @Override
            public void onLoadMore() {
                isrefresh = false;
                isloadmore = true;
                // Raised before the request. For example, with two pages shown, page goes from 2
                // to 3 and page_index 3 is requested.
                page++;
                Log.d(TAG,"page:"+page);
                getProductList();
            }
        });
        mListView.setOnScrollListener(new LJListView.OnXScrollListener() {

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mListView.setRefreshTime(AppState.showLastReFresh(context, "ProductFragmentOne"));
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is ignored, and other positions map to list index position-1; for
                // example, position 1 opens list element 0. The size check avoids a click on an
                // empty list.
                if (position >= 1 && (list != null && list.size() >= 1)) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("LOAN_ID", list.get(position - 1).getId());
                    // categoryId is only ever 3 in this class, so TYPES=1 is added to every detail
                    // intent.
                    if(categoryId==3){
                        intent.putExtra("TYPES", 1);
                    }
                    LogUtils.v("zrb","ProductFragmentOne:"+type);
                    intent.putExtra("ZRTYPE", type);
                    startActivityForResult(intent, 5);
                }
            }
        });
        mHandler = new Handler();
    }

    /**
     * 获得产品列表
     */
    private void getProductList() {
        // The status views are hidden before each request, so an earlier empty or failed state
        // does not stay visible while loading.
        listEmptyView.setVisibility(View.GONE);
        freshFailedView.setVisibility(View.GONE);
        LogUtils.v("categray_id",categoryId+"type"+currentType);
        executeRequest(new GsonRequest<ProductList>(ProductList.class, responseListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                // page is read when Volley asks for the parameters, and type is sent as 0 whatever
                // currentType or type hold.
                return new EncodeParams()
                        .add("query_flag", "1")
                        .add("page_index", page + "")
                        .add("type",String.valueOf(0))
                        .build(VolleyUrl.NORMAL_PRODUCTS_URL);
            }
        });
    }

    /**
     * 获得产品列表的回调接口
     */
    private Response.Listener<ProductList> responseListener() {
        return new Response.Listener<ProductList>() {
            @Override
            public void onResponse(ProductList response) {
                LogUtils.i(TAG,"response+++++++++++++"+new Gson().toJson(response));
                // A non-empty page clears the old items only on refresh, and enables load-more
                // with the 查看更多 label.
                if (response.getLoanList().size() > 0) {
                    if(isrefresh){
                        list.clear();
                    }
                    mListView.setPullLoadEnable(true,"查看更多");
                    list.addAll(response.getLoanList());
                    listProductAdapter.notifyDataSetChanged();
                } else {
                    // An empty refresh clears the list and notifies the adapter, so the empty view
                    // can replace stale rows.
                    if(isrefresh){
                        list.clear();
                        listProductAdapter.notifyDataSetChanged();
                    }
                    //展示消息界面
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    mListView.setEmptyView(listEmptyView);
                    // An empty load-more undoes the increment: for example, a request for page 4
                    // that returns nothing sets page back to 3. Pull-load stays enabled, now
                    // labelled 没有更多数据.
                    if(isloadmore){
                        page--;
                        LogUtils.e(TAG,page+"页");
                        mListView.setPullLoadEnable(true, "没有更多数据");
                    }
                    // Tapping the empty view starts a fresh pull-to-refresh on the list.
                    listEmptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListView.onFresh();
                        }
                    });
                }
                // The success time is saved under this fragment's key. Both indicators are stopped
                // because the response may answer either a refresh or a load-more.
                AppState.setRefreshTime(context, "ProductFragmentOne");
                mListView.stopRefresh();
                mListView.stopLoadMore();
                dismissLoadingDialog();
                LogUtils.d(TAG,"responseListener");
            }
        };
    }


    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.d(TAG, "errorListener");
                Log.d(TAG, "error:::::::::::::::::::::::" + volleyError);
                // A failed load-more steps page back so the next pull asks for the same page again.
                if (!isrefresh) {
                    page--;
                }
                // Both indicators are stopped because the failed request may have come from either
                // gesture.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        };
    }
}

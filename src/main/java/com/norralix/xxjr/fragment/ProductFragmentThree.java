/*
 * Shows a paged, pull-to-refresh product list filtered by currentType (1) and categoryId (0), and
 * opens the detail screen for a tapped item. initViews builds the list, the adapter and the status
 * views, and registers refresh, load-more and click listeners. Those callbacks set page and the
 * isrefresh/isloadmore flags before calling getProductList, whose Volley listeners read the same
 * fields. Load-more is enabled only while the server reports more pages than the current index. A
 * failed request shows the refresh-failed view.
 */
package com.norralix.xxjr.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
public class ProductFragmentThree extends BaseFragment {
    //标的类型
    public static final int ZHUAN_RANG_BIAO_TYPE = 0;
    public static final int TIAN_YING_BAO_TYPE = 1;
    public static final int DING_TOU_BAO_TYPE = 2;
    public static final int XIN_SHOU_BIAO_TYPE = 3;

    //标志位标志已经初始化完成
    private boolean isPrepared = false;

    /**
     * One-based page_index value. Load-more raises it before the request, and an empty or failed
     * load-more lowers it back.
     */
    private int page = 1;
    /**
     * Set as a pair by onRefresh and onLoadMore. The response listener uses them to decide between
     * replacing and appending, and whether to roll page back.
     */
    private boolean isrefresh = true;
    private boolean isloadmore = true;

    /**
     * The adapter receives this list at construction. Responses mutate it and then call
     * notifyDataSetChanged; clicks read items from it.
     */
    private List<ProductList.LoanListEntity> list;

    private Context context;

    private static final String TAG = "ProductFragmentThree";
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

    /**
     * Sent as the type parameter, so this screen requests type 1 products.
     */
    private int currentType = TIAN_YING_BAO_TYPE;
    /**
     * Sent as category_id. Being 0, it also means the TYPES extra is never added on click.
     */
    private int categoryId = 0;
    private int type = 0;

    @Override
    public String getFragmentName() {
        return "ProductFragmentThree";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is stored because initViews finds the list inside it.
        view = inflater.inflate(R.layout.fragment_list_product, null);
        context = getActivity();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getProductList touches views created in initViews, so this order is required.
        initViews();
        getProductList();
        mListView.onFresh();
    }

    /**
     * Dismisses the BaseFragment loading dialog only while it is showing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initActionbar(Intent data) {

    }

    private void initViews() {
        mListView = (LJListView) view.findViewById(R.id.tyb_xListView);
        // Load-more stays off until a response reports further pages.
        mListView.setPullLoadEnable(false, null);
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);
        mListView.setDivider(this.getResources().getDrawable(R.drawable.transparent));
        mListView.setDividerHeight(20);
        list = new ArrayList<>();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listProductAdapter = new ListProductXXAdapter(layoutInflater, list, type);
        mListView.setAdapter(listProductAdapter);

        // The failed and empty views are attached to the list's parent so they can be shown in its
        // place. The empty view becomes the list's empty view on an empty response.
        freshFailedView = layoutInflater.inflate(R.layout.refresh_failed, null);
        listLoadingView = layoutInflater.inflate(R.layout.loading_list,null);
        listEmptyView = layoutInflater.inflate(R.layout.list_empty, null);
        ((ViewGroup) mListView.getParent()).addView(freshFailedView);
        ((ViewGroup) mListView.getParent()).addView(listEmptyView);
        mListView.setXListViewListener(new LJListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Uses the same key that responseListener stores with AppState.setRefreshTime.
                mListView.setRefreshTime(AppState.showLastReFresh(context, "ProductFragmentThree"));
                isrefresh = true;
                isloadmore = false;
                // A refresh restarts from page 1 and, through isrefresh, replaces the list on
                // response.
                page = 1;
                getProductList();
            }
            @Override
            public void onLoadMore() {
                isrefresh = false;
                isloadmore = true;
                // Incremented before the request. From page 1, load-more asks for page_index 2.
                page++;
                getProductList();
            }
        });
        mListView.setOnScrollListener(new LJListView.OnXScrollListener() {

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mListView.setRefreshTime(AppState.showLastReFresh(context, "ProductFragmentThree"));
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is ignored, and position n opens list element n-1; for example,
                // position 2 opens the second product.
                if (position >= 1 && (list != null && list.size() >= 1)) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("LOAN_ID", list.get(position - 1).getId());
                    // categoryId is 0 here, so this branch is skipped and TYPES is not added.
                    if(categoryId==3){
                        intent.putExtra("TYPES", 1);
                    }
                    LogUtils.v("zrb","ProductFragmentThree:"+type);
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
        // The status views are hidden so a previous empty or failed state does not linger during
        // the new request.
        listEmptyView.setVisibility(View.GONE);
        freshFailedView.setVisibility(View.GONE);
        LogUtils.v("categray_id",categoryId+"type"+currentType);
        executeRequest(new GsonRequest<ProductList>(ProductList.class, responseListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                // Parameters are built at send time from the current page, currentType and
                // categoryId.
                return new EncodeParams()
                        .add("query_flag", "1")
                        .add("page_index", page + "")
                        .add("type",String.valueOf(currentType))
                        .add("category_id",""+categoryId)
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
                LogUtils.i(TAG,new Gson().toJson(response));
                // For a non-empty page, only a refresh discards earlier items; a load-more appends
                // the new page after them.
                if (response.getLoanList().size() > 0) {
                    if(isrefresh){
                        list.clear();
                    }
                    list.addAll(response.getLoanList());
                    if (page == 1) {
                    }
                    listProductAdapter.notifyDataSetChanged();
                    // When more pages remain on the server (pageTotal greater than pageIndex),
                    // pull-to-load is enabled here; e.g. pageTotal 3 and pageIndex 1 turns it
                    // on.
                    if(response.getPageTotal()>response.getPageIndex()){
                        mListView.setPullLoadEnable(true,"");
                    }
                } else {
                    //展示消息界面
                    if(isrefresh){
                        // An empty refresh leaves the list empty, so the registered empty view is
                        // shown.
                        list.clear();
                        listProductAdapter.notifyDataSetChanged();
                    }
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    mListView.setEmptyView(listEmptyView);
                    // An empty load-more steps page back and disables further pulling. For
                    // example, a request for page 3 returning nothing leaves page at 2.
                    if(isloadmore){
                        page--;
                        LogUtils.e(TAG,page+"页");
                        mListView.setPullLoadEnable(false,"");
                    }
                    // Tapping the empty view triggers a new refresh.
                    listEmptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListView.onFresh();
                        }
                    });
                }
                // Records the time of this successful load under the fragment's key, then stops
                // whichever indicator is active.
                AppState.setRefreshTime(context, "ProductFragmentThree");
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
                // page is rolled back after a failed load-more, so the next one requests the
                // failed page again.
                if(!isrefresh){
                    page--;
                }
                // Failure shows the refresh-failed view, stops both indicators and closes the
                // loading dialog.
                freshFailedView.setVisibility(View.VISIBLE);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                dismissLoadingDialog();
            }
        };
    }
}

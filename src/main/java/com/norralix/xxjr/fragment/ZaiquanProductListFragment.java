/*
 * Shows one tab of products for a category id in a pull-to-refresh list and opens the detail
 * screen for a tapped row. Products are fetched page by page from the normal-products endpoint.
 * The TAG of each instance keys both the cached first page and the stored time of the last
 * successful response. Once its view exists and the tab becomes visible, it either calls the
 * list's onFresh or, when no refresh is due, shows the cached page or an empty view that refreshes
 * on tap. onRefresh and onLoadMore set page and the two mode flags, which the shared listeners
 * read to merge results and roll back the page.
 */
package com.norralix.xxjr.fragment;

import android.app.Activity;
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
import com.norralix.xxjr.adapter.ListProductAdapter;
import com.norralix.xxjr.model.ProductList;
import com.norralix.xxjr.utils.ACache;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZaiquanProductListFragment extends BaseFragment implements LJListView.IXListViewListener, AbsListView.OnScrollListener {

    /**
     * The constructor or the arguments replace this value; the default is kept only when no
     * arguments bundle was set.
     */
    private String TAG = "ZaiquanProductListFragment";
    private View freshFailedView;// 加载失败
    private LJListView mListView;
    private View listEmptyView;
    private View listLoadingView;
    private Handler mHandler;
    private ListProductAdapter listProductAdapter;
    private List<ProductList.LoanListEntity> list;
    private ACache mCache;
    private String[] productState;
    /**
     * True only between onCreateView and onDestroyView, so setUserVisibleHint uses the list and
     * helper views only while they exist.
     */
    private boolean isPrepared = false;
    /**
     * One-based page_index: reset to 1 by onRefresh, raised by onLoadMore before the request, and
     * lowered again when a load-more comes back empty or fails.
     */
    private int page = 1;// 页数
    /**
     * Mode of the request in flight: onRefresh turns refresh on and load-more off, onLoadMore the
     * reverse, and onResponse reads them to choose between replacing and appending.
     */
    private boolean isrefresh = true;// 刷新
    private boolean isloadmore = true;// 加载更多
    private int location;
    private int categoryId;

    /**
     * TAG keys both the cache and the stored refresh time, so each instance needs its own TAG
     * value. The values are kept in the arguments, so a fragment recreated by the system reads
     * them back.
     */
    public ZaiquanProductListFragment(int location, String TAG, int categoryId) {
        this.location = location;
        this.TAG = TAG;
        this.categoryId = categoryId;
        Bundle args = new Bundle();
        args.putInt("LOCATION", location);
        args.putString("TAG", TAG);
        args.putInt("CATEGORY_ID", categoryId);
        setArguments(args);
    }

    public ZaiquanProductListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fetched at attach, so the cache is ready before isPrepared allows setUserVisibleHint to
        // read it.
        mCache = ACache.get(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system gets its values back from the arguments.
        if (getArguments() != null) {
            location = getArguments().getInt("LOCATION");
            TAG = getArguments().getString("TAG");
            categoryId = getArguments().getInt("CATEGORY_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_product, container, false);
        initViews(view, inflater, container);
        // Visibility hints that arrive before this point are ignored by the isPrepared check.
        isPrepared = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-sends the current hint now that the view exists, so a tab that was visible before its
        // view was built still loads.
        this.setUserVisibleHint(this.getUserVisibleHint());
    }

    private void initViews(View view, LayoutInflater inflater, ViewGroup container) {

        mListView = (LJListView) view.findViewById(R.id.tyb_xListView);
        // Starts with no label; onResponse sets the label once it knows whether more pages exist.
        mListView.setPullLoadEnable(true, null);
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);
        mListView.setDivider(getResources().getDrawable(
                R.drawable.transparent));
        mListView.setDividerHeight(20);
        // The adapter holds this same list object; the code only clears and refills it, so the
        // field must not be reassigned.
        list = new ArrayList<>();
        listProductAdapter = new ListProductAdapter(inflater, list, 3);
        mListView.setAdapter(listProductAdapter);

        // These state views are added beside the list in its parent, which must therefore be a
        // ViewGroup.
        freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
        listLoadingView = inflater.inflate(R.layout.loading_list, null);
        listEmptyView = inflater.inflate(R.layout.list_empty, null);
        ((ViewGroup) mListView.getParent()).addView(freshFailedView);
        ((ViewGroup) mListView.getParent()).addView(listLoadingView);
        ((ViewGroup) mListView.getParent()).addView(listEmptyView);

        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position 0 is the list header
                if (position >= 1) {
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    // The list index is one less than the row position, e.g. tapping position 3
                    // opens the entry at index 2.
                    intent.putExtra("LOAN_ID", list.get(position - 1).getId());
                    startActivityForResult(intent, 5);
                }
            }
        });

        mHandler = new Handler();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.e(getFragmentName(), " UserVisibleHint(" + isVisibleToUser + ")+++isPrepared+(" + isPrepared + ")");
        if (isPrepared && isVisibleToUser) {
            // A due refresh fetches from the network. Otherwise the cached first page is shown if
            // present; if not, the empty view is shown and a tap on it calls onFresh.
            if (AppState.isRefreshTime(getActivity(), TAG)) {
                LogUtils.e("location" + TAG, location);
                mListView.onFresh();
            } else {
                if (mCache.getAsObject(TAG) != null) {
                    LogUtils.d("缓存里面" + TAG, new Gson().toJson(mCache.getAsObject(TAG)));
                    list.clear();
                    // The cast relies on onResponse having cached the entry list under this same
                    // TAG.
                    list.addAll((List<ProductList.LoanListEntity>) mCache.getAsObject(TAG));
                    LogUtils.d("取出缓存list" + TAG, new Gson().toJson(list));
                    listProductAdapter.notifyDataSetChanged();
                } else {
                    mListView.setEmptyView(listEmptyView);
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    listEmptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListView.onFresh();
                        }
                    });
                }
            }
            if (AppState.isRefreshTime(getActivity(), TAG)) {
                LogUtils.e("location" + TAG, location);
                mListView.onFresh();
            }

        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onDestroyView() {
        // Cleared so later visibility hints leave the destroyed views alone.
        isPrepared = false;
        super.onDestroyView();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onRefresh() {
        // Shows the time stored under TAG by the previous successful response.
        mListView.setRefreshTime(AppState.showLastReFresh(getActivity(), TAG));
        isrefresh = true;
        isloadmore = false;
        // A refresh always restarts at the first page, and isrefresh makes onResponse clear the
        // list first.
        page = 1;
        getProductList();
    }

    @Override
    public void onLoadMore() {
        isrefresh = false;
        isloadmore = true;
        // Raised before the request so getParams sends the next page, e.g. page 2 after the first
        // load.
        page++;
        getProductList();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mListView.setRefreshTime(AppState.showLastReFresh(getActivity(), TAG));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    private void getProductList() {

        // Hides the empty and failure views so a previous result does not stay on screen while
        // loading.
        listEmptyView.setVisibility(View.GONE);
        freshFailedView.setVisibility(View.GONE);
        executeRequest(new GsonRequest<ProductList>(ProductList.class,
                responseListener(), errorListener()) {

            @Override
            protected Map<String, String> getParams() {
                // Evaluated when the request is sent, so page_index is the value just set by
                // onRefresh or onLoadMore; no account id is sent for this list.
                return new EncodeParams()
                        .add("query_flag", "1")
                        .add("page_index",  "" + page)
                        .add("type", "1")
                        .add("category_id", "" + categoryId)
                        .build(VolleyUrl.NORMAL_PRODUCTS_URL);
            }
        });
    }

    private Response.Listener<ProductList> responseListener() {

        return new Response.Listener<ProductList>() {

            @Override
            public void onResponse(ProductList response) {
                LogUtils.i(TAG, new Gson().toJson(response));
                // For a non-empty page, a refresh replaces the list and a load-more appends the
                // new entries.
                if (response.getLoanList().size() > 0) {
                    if (isrefresh) {
                        list.clear();
                    }
                    list.addAll(response.getLoanList());
                    // page is 1 only after a refresh, because onLoadMore raises it first, so only
                    // the first page from the latest refresh is cached.
                    if (page == 1)
                        mCache.put(TAG, (Serializable) list);
                    listProductAdapter.notifyDataSetChanged();
                    // The more-data label appears only when the server reports further pages, e.g.
                    // page_total 4 and page_index 2.
                    if (response.getPageTotal() > response.getPageIndex()) {
                        mListView.setPullLoadEnable(true, "查看更多");
                    }
                } else {
                    // An empty response leaves the list contents as they were, even for a refresh;
                    // only the helper views, the label and page change.
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    mListView.setEmptyView(listEmptyView);
                    // Undoes the onLoadMore increment, e.g. an empty page 3 puts page back to 2,
                    // so the next pull asks for page 3 again.
                    if (isloadmore) {
                        page--;
                        LogUtils.e(TAG, page + "页");
                        mListView.setPullLoadEnable(true, "没有更多数据");
                    }
                    listEmptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListView.onFresh();
                        }
                    });
                }
                // Stored after every successful response, empty or not, under the same TAG that
                // isRefreshTime checks.
                AppState.setRefreshTime(getActivity(), TAG);
                // Both stop calls run whatever the mode, so the active header or footer spinner is
                // always ended.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                LogUtils.d(TAG, "responseListener");
            }

        };
    }

    @Override
    protected Response.ErrorListener errorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "errorListener");
                // A failed load-more steps page back; both spinners stop and the list stays as it was.
                if (isloadmore) {
                    page--;
                }
                // No refresh time is stored on failure, so the tab stays due for a refresh if it
                // was due before.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        };
    }
}

/*
 * Shows one tab of loan entries for the logged-in account in a pull-to-refresh list. Entries are
 * fetched page by page from the TRANSFER endpoint with a status filter. Each instance is keyed by
 * its TAG, which keys both the cached first page and, through AppState, the time of the last
 * successful response. Once its view exists and the tab becomes visible, it either calls the
 * list's onFresh or, when AppState says no refresh is due, shows the cached entries or the empty
 * view. onRefresh and onLoadMore set page and the two mode flags, and the shared response and
 * error listeners read these back when the request completes.
 */
package com.norralix.xxjr.fragment;

import android.app.Activity;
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
import com.norralix.xxjr.adapter.SuhuiAdapter;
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

public class SuHuiFragment extends BaseFragment implements LJListView.IXListViewListener, AbsListView.OnScrollListener {

    /**
     * The constructor or the arguments replace this value; the default applies only to an instance
     * built with no arguments bundle.
     */
    private String TAG = "ListProductFragment";
    private View freshFailedView;// 加载失败

    private LJListView mListView;
    private View listEmptyView;
    private View listLoadingView;
    private Handler mHandler;
    private SuhuiAdapter suhuiAdapter;
    private List<ProductList.LoanListEntity> list;
    private ACache mCache;

    private String[] productState;
    /**
     * True only between onCreateView and onDestroyView, so setUserVisibleHint touches mListView
     * and the helper views only while they exist.
     */
    private boolean isPrepared = false;
    /**
     * One-based page sent as page_index: onRefresh resets it to 1, onLoadMore increments it before
     * the request, and an empty or failed load-more steps it back.
     */
    private int page = 1;// 页数
    /**
     * Mode of the request in flight: onRefresh turns refresh on and load-more off, onLoadMore the
     * reverse, and the listeners use them to decide whether to clear the list and whether to undo
     * the page increment.
     */
    private boolean isrefresh = true;// 刷新
    private boolean isloadmore = true;// 加载更多
    private int location;
    private int status;


    /**
     * TAG must be unique per tab, since it keys the cache and the stored refresh time. The values
     * are kept in the arguments, so a fragment recreated by the system reads them back.
     */
    public SuHuiFragment(int location, String TAG, int status) {
        this.location = location;
        this.TAG = TAG;
        this.status = status;
        Bundle args = new Bundle();
        args.putInt("LOCATION", location);
        args.putString("TAG", TAG);
        args.putInt("STATUS", status);
        setArguments(args);
    }

    public SuHuiFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cache is obtained at attach, before the view exists, so it is ready by the time
        // isPrepared lets setUserVisibleHint read it.
        mCache = ACache.get(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system gets its values back from the arguments.
        if (getArguments() != null) {
            location = getArguments().getInt("LOCATION");
            TAG = getArguments().getString("TAG");
            status = getArguments().getInt("STATUS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_product, container, false);
        initViews(view, inflater, container);
        // From here on a visibility hint may use the views; a hint that arrives earlier is ignored
        // by the isPrepared check.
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
        // Re-sends the current hint now that the view exists, so a tab that was already visible
        // before its view was built still loads or shows its cache.
        this.setUserVisibleHint(this.getUserVisibleHint());
    }

    private void initViews(View view, LayoutInflater inflater, ViewGroup container) {

        mListView = (LJListView) view.findViewById(R.id.tyb_xListView);
        // Starts with no label; onResponse sets the label later, according to whether more pages
        // exist.
        mListView.setPullLoadEnable(true, null);
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);
        mListView.setDivider(getResources().getDrawable(
                R.drawable.transparent));
        mListView.setDividerHeight(20);
        // The adapter keeps this same list object, and later code only clears and refills it
        // before notifyDataSetChanged, so the field must never be reassigned.
        list = new ArrayList<>();
        suhuiAdapter = new SuhuiAdapter(inflater, list);
        mListView.setAdapter(suhuiAdapter);

        // The failure, loading and empty views are added as siblings of the list in its parent, so
        // the list must sit inside a ViewGroup in the inflated layout.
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
            }
        });

        mHandler = new Handler();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.e(getFragmentName(), " UserVisibleHint(" + isVisibleToUser + ")+++isPrepared+(" + isPrepared + ")");
        if (isPrepared && isVisibleToUser) {
            // When a refresh is due, network data replaces what is shown. Otherwise the cached
            // first page is shown if there is one; if not, the empty view is shown and a tap on it
            // calls onFresh.
            if (AppState.isRefreshTime(getActivity(), TAG)) {
                LogUtils.e("location" + TAG, location);
                mListView.onFresh();
            } else {
                if (mCache.getAsObject(TAG) != null) {
                    LogUtils.d("缓存里面" + TAG, new Gson().toJson(mCache.getAsObject(TAG)));
                    list.clear();
                    // The cast relies on onResponse having stored the list of entries under this
                    // same TAG.
                    list.addAll((List<ProductList.LoanListEntity>) mCache.getAsObject(TAG));
                    LogUtils.d("取出缓存list" + TAG, new Gson().toJson(list));
                    suhuiAdapter.notifyDataSetChanged();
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
        // Cleared so that a later visibility hint does not touch views from the destroyed layout.
        isPrepared = false;
        super.onDestroyView();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onRefresh() {
        // Shows the last time stored under TAG before the new request overwrites it.
        mListView.setRefreshTime(AppState.showLastReFresh(getActivity(), TAG));
        isrefresh = true;
        isloadmore = false;
        // A refresh always restarts at the first page; because isrefresh is set, onResponse clears
        // the list before adding the new entries.
        page = 1;
        getProductList();
    }

    @Override
    public void onLoadMore() {
        isrefresh = false;
        isloadmore = true;
        // Incremented before the request so getParams sends the next page, e.g. 2 after the first
        // load; the listeners step it back if that page is empty or fails.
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

        // Hides the empty and failure views before each request so an earlier state is not left
        // showing during loading.
        listEmptyView.setVisibility(View.GONE);
        freshFailedView.setVisibility(View.GONE);
        executeRequest(new GsonRequest<ProductList>(ProductList.class,
                responseListener(), errorListener()) {

            @Override
            protected Map<String, String> getParams() {
                // getParams is read when the request is sent, so it uses the page and status
                // current at that moment; AppState.login must hold a customer, or this line
                // throws.
                return new EncodeParams()
                        .add("account_id", "" + AppState.login.getCustomer().getAccountId())
                        .add("query_flag", "1")
                        .add("page_index", "" + page)
                        .add("status", "" + status)
                        .build(VolleyUrl.TRANSFER);
            }
        });
    }

    private Response.Listener<ProductList> responseListener() {

        return new Response.Listener<ProductList>() {

            @Override
            public void onResponse(ProductList response) {
                LogUtils.i(TAG, new Gson().toJson(response));
                // For a non-empty page, a refresh replaces the list and a load-more appends to it.
                if (response.getLoanList().size() > 0) {
                    if (isrefresh) {
                        list.clear();
                    }
                    list.addAll(response.getLoanList());
                    // page is 1 only for a refresh response, since onLoadMore always raises it
                    // first, so the cache holds the first page from the latest refresh and never
                    // the appended pages.
                    if (page == 1)
                        mCache.put(TAG, (Serializable) list);
                    suhuiAdapter.notifyDataSetChanged();
                    // The more-data label is set only when the server reports pages beyond the one
                    // returned, e.g. page_total 3 and page_index 1.
                    if (response.getPageTotal() > response.getPageIndex()) {
                        mListView.setPullLoadEnable(true, "查看更多");
                    }
                } else {
                    // An empty refresh clears what was shown, while an empty load-more keeps the
                    // entries already loaded.
                    if (isrefresh) {
                        list.clear();
                        suhuiAdapter.notifyDataSetChanged();
                    }
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    mListView.setEmptyView(listEmptyView);
                    // Undoes the onLoadMore increment, so an empty page 3 returns page to 2 and
                    // the next pull asks for page 3 again; the label then says there is no more
                    // data.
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
                // isRefreshTime is asked about.
                AppState.setRefreshTime(getActivity(), TAG);
                // Both stop calls run whatever the mode, so whichever spinner was started is
                // ended.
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
                // A failed load-more rolls page back so the next pull asks for the same page again.
                if (isloadmore) {
                    page--;
                }
                // A failure leaves the list and cache as they were and, unlike onResponse, stores
                // no refresh time.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        };
    }

}

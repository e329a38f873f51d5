/*
 * Shows a paged list of loan products for one category, fetched over the network, with
 * pull-to-refresh and load-more. The refresh and load-more callbacks set the page number and mode
 * flags, and getProductList sends the request. The response listener then either replaces or
 * appends rows, and caches the first page under the TAG key. When the fragment becomes visible, it
 * refreshes if AppState says a refresh is due; otherwise it fills the list from that cache or
 * shows the empty view. The page counter, the two mode flags and the list shared with the adapter
 * carry state between these calls.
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

public class ProductListFragment extends BaseFragment implements LJListView.IXListViewListener, AbsListView.OnScrollListener {

    /**
     * Also used as the key for the cache and for refresh times, so two instances given the same
     * TAG share cached rows and refresh timing.
     */
    private String TAG = "ListProductFragment";
    private LJListView mListView;
    private Handler mHandler;


    private View freshFailedView, listEmptyView, listLoadingView;
    private List<ProductList.LoanListEntity> list;
    private ListProductAdapter listProductAdapter;

    /**
     * Set only once the views exist; setUserVisibleHint checks it because the hint can arrive
     * before onCreateView, while mListView and the overlay views are still null.
     */
    private boolean isPrepared = false;
    /**
     * One-based index sent as page_index. onLoadMore increments it before the request, and an
     * empty or failed load-more decrements it again.
     */
    private int page = 1;
    /**
     * isrefresh makes the response clear the list before adding rows; isloadmore makes an empty or
     * failed response roll page back. After either callback, exactly one of them is true.
     */
    private boolean isrefresh = true, isloadmore = true;

    private int location;
    private int categoryId;
    private String[] productState;
    private ACache mCache;

    /**
     * Values go both into fields and into the arguments bundle, because only the bundle survives
     * when the system recreates the fragment through the no-argument constructor.
     */
    public ProductListFragment(int location, String TAG, int categoryId) {
        this.location = location;
        this.TAG = TAG;
        this.categoryId = categoryId;
        Bundle args = new Bundle();
        args.putInt("LOCATION", location);
        args.putString("TAG", TAG);
        args.putInt("CATEGORY_ID", categoryId);
        setArguments(args);
    }

    /**
     * Used when the framework re-creates the fragment; the fields are then filled from the
     * arguments in onCreate.
     */
    public ProductListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created at attach time so the cache is ready before any visibility hint reads it.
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
        // Re-applies the current hint now that isPrepared is true, so a fragment that is already
        // visible when first created loads its data; earlier calls were skipped by the isPrepared
        // check.
        setUserVisibleHint(getUserVisibleHint());
    }

    private void initViews(View view, LayoutInflater inflater, ViewGroup container) {
        mListView = (LJListView) view.findViewById(R.id.tyb_xListView);
        mListView.setPullLoadEnable(true, null);
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);
        // A transparent divider with a height of 20 leaves only a gap between rows.
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        mListView.setDividerHeight(20);
        // The adapter holds this same list instance; later code only clears and refills it and
        // then calls notifyDataSetChanged, so reassigning the field would leave the adapter
        // showing a stale list.
        list = new ArrayList<>();
        listProductAdapter = new ListProductAdapter(inflater, list);
        mListView.setAdapter(listProductAdapter);

        // The loading, failure and empty overlays are inflated without a parent and then added
        // beside the list, which requires the list's parent to be a ViewGroup.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                if (position >= 1) {
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    // Subtracting one maps the row to the data index: tapping position 3 opens
                    // list.get(2). The detail screen is started with request code 5.
                    intent.putExtra("LOAN_ID", list.get(position - 1).getId());
                    startActivityForResult(intent, 5);

                }
            }
        });

        mHandler = new Handler();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.e(getFragmentName(), " UserVisibleHint(" + isVisibleToUser + ")" + "+++isPrepared+(" + isPrepared + ")");
        if (isPrepared && isVisibleToUser) {
            // If a refresh is due, the list's own refresh triggers onRefresh and so a network
            // load.
            if (AppState.isRefreshTime(getActivity(), TAG)) {
                LogUtils.e("location" + TAG, location);
                mListView.onFresh();
            } else {
                // not due for a refresh: show the cached list if there is one
                if (mCache.getAsObject(TAG) != null) {
                    // The cached object is cast without a check; it holds the list that the
                    // response listener stored for page 1.
                    LogUtils.d("缓存里面" + TAG, new Gson().toJson((List<ProductList.LoanListEntity>) mCache.getAsObject(TAG)));
                    list.clear();
                    list.addAll((List<ProductList.LoanListEntity>) mCache.getAsObject(TAG));
                    LogUtils.d("取出缓存list" + TAG, new Gson().toJson(list));
                    listProductAdapter.notifyDataSetChanged();
                } else {
                    // With nothing cached, the empty view is shown and tapping it starts a
                    // refresh.
                    mListView.setEmptyView(listEmptyView);
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    listEmptyView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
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
        // Reset so that hints arriving after the view is gone are ignored until onCreateView sets
        // it again.
        isPrepared = false;
        super.onDestroyView();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onRefresh() {
        // The header shows the last refresh time that AppState recorded for this TAG.
        mListView.setRefreshTime(AppState.showLastReFresh(getActivity(), TAG));
        isrefresh = true;
        isloadmore = false;
        // A refresh always starts again at the first page, and the response clears the old rows.
        page = 1;
        getProductList();

    }

    @Override
    public void onLoadMore() {
        isrefresh = false;
        isloadmore = true;
        // Example: from page 2 this requests page 3; if that comes back empty or fails, page
        // returns to 2, so the next pull asks for page 3 again.
        page++;
        getProductList();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The refresh-time label is brought up to date on every change of scroll state.
        mListView.setRefreshTime(AppState.showLastReFresh(getActivity(), TAG));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    private void getProductList() {
        // Both overlays are hidden before each request, whichever mode it is in.
        listEmptyView.setVisibility(View.GONE);
        freshFailedView.setVisibility(View.GONE);
        executeRequest(new GsonRequest<ProductList>(ProductList.class, responseListener(),
                errorListener()) {

            @Override
            protected Map<String, String> getParams() {
                // page and categoryId are read when Volley asks for the parameters, so the values
                // sent are those at dispatch time.
                return new EncodeParams().add("query_flag", "1")
                        .add("page_index", "" + page).add("type", "0")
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
                // A non-empty page is added to the list; a refresh first clears the list and a
                // load-more appends.
                if (response.getLoanList().size() > 0) {
                    if (isrefresh) {
                        list.clear();
                    }
                    list.addAll(response.getLoanList());
                    // only the first page is cached
                    if (page == 1) {
                        mCache.put(TAG, (Serializable) list);
                    }
                    listProductAdapter.notifyDataSetChanged();
                    // Load-more stays enabled while pages remain; for example, with pageTotal 4
                    // and pageIndex 2 the footer shows the "more" label.
                    if (response.getPageTotal() > response.getPageIndex()) {
                        mListView.setPullLoadEnable(true, "查看更多");
                    }
                } else {
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    mListView.setEmptyView(listEmptyView);
                    // An empty load-more moves page back and changes the footer label to say there
                    // is no more data.
                    if (isloadmore) {
                        page--;
                        LogUtils.e(TAG, page + "页");
                        mListView.setPullLoadEnable(true, "没有更多数据");
                    }

                    listEmptyView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mListView.onFresh();
                        }
                    });
                }
                // The refresh time is recorded for every successful response, including an empty
                // one, and isRefreshTime checks against it later.
                AppState.setRefreshTime(getActivity(), TAG);
                // Both stop calls run, so whichever header or footer animation is active ends.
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
                // Only load-more moves page back, since a refresh already sits at page 1. The list
                // and the refresh time are left unchanged.
                if (isloadmore) {
                    page--;
                }
                mListView.stopRefresh();
                mListView.stopLoadMore();

            }
        };
    }
}

/*
 * Shows the logged-in customer's contract history in a pull-to-refresh, paged list. onCreate
 * builds the list and then calls onRefresh directly, so the first load takes the same path as a
 * pull-down: page is reset to 1, the flags are set, and the request is posted. onLoadMore advances
 * page and posts the same request. The response listener replaces or appends rows according to
 * isrefresh, and after an empty load-more it steps page back. The empty view is attached to the
 * layout only the first time a response comes back empty.
 */
package com.norralix.xxjr.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.ContractAdapter;
import com.norralix.xxjr.model.Contract;
import com.norralix.xxjr.utils.ACache;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContractActivity extends BaseActivity implements LJListView.IXListViewListener, AbsListView.OnScrollListener {

    private LayoutInflater inflater;
    private ContractAdapter conAdapter;
    private LJListView mListView;
    private String TAG = "ContractActivity";
    /**
     * Backing list shared with conAdapter; it is changed in place and the adapter is notified
     * afterwards.
     */
    private List<Contract.ContractListEntity> lists;
    private Context context;
    private int page = 1;
    private ACache mCache;
    private View listLoadingView;
    private View freshFailedView;
    private Gson myGson = new Gson();
    private View listEmptyView;
    /**
     * These starting values are overwritten by onRefresh before the first request is sent.
     */
    private boolean isrefresh = true;
    private boolean isloadmore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_chenggu_product);

        setActionBar(getActionBar(), "历史合同");
        init();
        onRefresh();
    }

    private void getContract() {
        // Posts query_flag 1, the page index and the logged-in customer's id. AppState.login must
        // already be set, because its customer id is read while the request is built.
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                new EncodeParams().
                        add("query_flag", "1")
                        .add("page_index", String.valueOf(page))
                        .add("customer_id", String.valueOf(AppState.login.getCustomer().getId())).
                        build(VolleyUrl.CONTRACT), responseGetContract(), errorListener()));
    }

    /**
     * Runs each time getContract builds a request. The returned listener, when an error arrives,
     * steps page back after a failed load-more, stops both list indicators and then passes the
     * error to the base class's error listener.
     */
    @Override
    protected Response.ErrorListener errorListener() {
        final Response.ErrorListener base = super.errorListener();
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isloadmore && page > 1) page--;
                mListView.stopLoadMore();
                mListView.stopRefresh();
                base.onErrorResponse(error);
            }
        };
    }

    private Response.Listener<JSONObject> responseGetContract() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                LogUtils.v(TAG, "ContractActivity--->   ：" + arg0);
                // size() is called on getContractList directly, so the response must contain that
                // list.
                Contract co = myGson.fromJson(arg0.toString(), Contract.class);
                LogUtils.e("TAG", "simu " + co.getContractList().size());
                // For a non-empty page, a refresh clears the old rows first, and the footer text
                // is set back to the load-more label, replacing any earlier no-more label.
                if (co.getContractList().size() > 0) {
                    if (isrefresh) lists.clear();
                    mListView.setPullLoadEnable(true, "查看更多");

                    lists.addAll(co.getContractList());
                    conAdapter.notifyDataSetChanged();
                } else {
                    // For an empty page, the loading and failed views are hidden before the empty
                    // view is attached and set as the list's empty view.
                    if (isrefresh) {
                        lists.clear();
                        conAdapter.notifyDataSetChanged();
                    }
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    // the empty view may already be attached from an earlier empty response
                    if (listEmptyView.getParent() == null) {
                        ((ViewGroup)mListView.getParent()).addView(listEmptyView);
                    }
                    mListView.setEmptyView(listEmptyView);
                    // Example: a pull-up from page 1 requests page 2; if page 2 is empty, page
                    // returns to 1, so the next pull-up asks for page 2 again.
                    if (isloadmore) {
                        if (page > 1) page--;
                        LogUtils.e(TAG, page + "页");
                        mListView.setPullLoadEnable(true, "没有更多数据");

                        LogUtils.v(TAG, "运行运行 page" + page);
                    }
                }

                // The stored time is what onRefresh and onScrollStateChanged later show as the
                // last refresh.
                AppState.setRefreshTime(activity, TAG);
                LogUtils.d(TAG, "responseListener");
                // The flags are not reset here; the next onRefresh or onLoadMore sets both of
                // them.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        };
    }

    private void init() {
        mCache = ACache.get(this);
        inflater = getLayoutInflater();
        lists = new ArrayList<>();
        mListView = (LJListView) findViewById(R.id.tyb_xListView_chenggu);
        // The state views are inflated without a parent; only listEmptyView is attached to the
        // layout, and only when a response is empty.
        freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
        listLoadingView = inflater.inflate(R.layout.loading_list, null);
        listEmptyView = inflater.inflate(R.layout.list_empty, null);
        // Pull-up loading starts with no footer text; the labels are set only once responses
        // arrive.
        mListView.setPullLoadEnable(true, null);
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        mListView.setDividerHeight(20);
        conAdapter = new ContractAdapter(this, lists);
        mListView.setAdapter(conAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);

    }

    @Override
    protected void onclickLeft() {
        finish();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void onRefresh() {
        // Shows the last stored refresh time before page 1 is requested again.
        mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
        isrefresh = true;
        isloadmore = false;
        page = 1;
        getContract();
    }

    @Override
    public void onLoadMore() {
        isrefresh = false;
        isloadmore = true;
        page++;
        getContract();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Keeps the last-refresh label current whenever the scroll state changes.
        mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}

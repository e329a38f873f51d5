/*
 * Shows the investment bids of one invited client in a pull-to-refresh, paged list. onCreate reads
 * the Invite passed in the intent, fills the header with the client's formatted name and phone,
 * builds the list, then shows a loading dialog and posts the first request for page 1. A pull-down
 * calls onRefresh, which resets page to 1, and a pull-up calls onLoadMore, which advances page.
 * Both record the request kind in isrefresh or isloadmore and post the same request. The shared
 * response listener reads those flags to decide whether to replace or append rows, then clears
 * them, stops both list indicators and closes the dialog.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.MyClientInvestAdapter;
import com.norralix.xxjr.model.Bid;
import com.norralix.xxjr.model.Invite;
import com.norralix.xxjr.model.MyPanYingDai;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述: 显示每个单独客户的投资金额
 */
public class ClientInvestActivity extends BaseActivity implements LJListView.IXListViewListener , AbsListView.OnScrollListener {

    /**
     * Used as the log tag, as the key under which the refresh time is stored and read, and as the
     * activity name.
     */
    private String TAG = "ClientInvestActivity";
    private TextView tv_title;
    private View listLoadingView;
    private View freshFailedView;
    private View listEmptyView;
    private LJListView mListView;
    /**
     * One-based page index sent as page_index; raised before each load-more and stepped back when
     * that page comes back empty or fails.
     */
    private int page = 1;
    /**
     * Set by onRefresh and onLoadMore, read by the response listener, and reset to false after
     * every successful response.
     */
    private boolean isrefresh = false;
    private boolean isloadmore = false;
    private Gson mGson = new Gson();

    private Invite invite;
    private MyClientInvestAdapter adapter;
    /**
     * Backing list shared with the adapter; rows are changed in place and the adapter is notified,
     * so this object must not be replaced.
     */
    private List<Bid> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_invest);
        // initView and getClientInvest both dereference invite, so the activity needs the "INVITE"
        // extra to be present.
        invite = (Invite) getIntent().getSerializableExtra("INVITE");
        setActionBar(getActionBar(), "客户投资");
        initView();
        initListview();
        // loadingDialog comes from BaseActivity and is closed by dissmissLoadingDialog once a
        // response arrives.
        CommonUtils.createLoadingDialog(this, loadingDialog, "加载中").show();
        getClientInvest();
    }

    // init UI
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Name and phone are each formatted, passed through CommonUtils.isSnull, and joined with "
        // : ".
        tv_title.setText(CommonUtils.isSnull(FormateUtil.formatName(invite.getName())) + " : " + CommonUtils.isSnull(FormateUtil.formatPhone(invite.getMobile())));
    }

    // init ListView
    private void initListview() {
        list = new ArrayList<>();
        adapter = new MyClientInvestAdapter(this, list);
        LayoutInflater inflater = getLayoutInflater();
        // The three state views are inflated without a parent and added as siblings of the list in
        // its parent layout, so listEmptyView can later act as the list's empty view.
        freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
        listLoadingView = inflater.inflate(R.layout.loading_list, null);
        listEmptyView = inflater.inflate(R.layout.list_empty, null);
        mListView = (LJListView) findViewById(R.id.tyb_xListView);
        ((ViewGroup) mListView.getParent()).addView(freshFailedView);
        ((ViewGroup) mListView.getParent()).addView(listLoadingView);
        ((ViewGroup) mListView.getParent()).addView(listEmptyView);
        // Pull-up loading starts with no footer text; the no-more text is set only after an empty
        // load-more.
        mListView.setPullLoadEnable(true, null);
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        mListView.setDividerHeight(20);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);
        mListView.setAdapter(adapter);
    }

    // NetWork
    private void getClientInvest() {
        // Posts query_flag 1, the client's account id and the current page; fresh success and
        // error listeners are built for each request.
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                new EncodeParams()
                        .add("query_flag", "1")
                        .add("account_id", String.valueOf(invite.getAccountId()))
                        .add("page_index", String.valueOf(page))
                        .build(VolleyUrl.GET_CLIENT_INVEST),
                getClientInvestResponse(), listErrorListener()));
    }

    private Response.ErrorListener listErrorListener() {
        final Response.ErrorListener base = errorListener();
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load-more undoes the page++ from onLoadMore.
                if (isloadmore) {
                    page--;
                }
                mListView.stopRefresh();
                mListView.stopLoadMore();
                base.onErrorResponse(error);
            }
        };
    }

    private Response.Listener<JSONObject> getClientInvestResponse() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtils.v(TAG,jsonObject.toString());
                // The whole response is parsed into MyPanYingDai, but only its bid list is used.
                MyPanYingDai mp = mGson.fromJson(jsonObject.toString(), MyPanYingDai.class);
                // 加载更多
                if (mp.getBid_list() != null && mp.getBid_list().size() > 0) {
                    if (isrefresh) list.clear();  // 刷新
                    list.addAll(mp.getBid_list());
                    adapter.notifyDataSetChanged();
                } else { // 没有更多数据
                    if (isrefresh) { list.clear(); adapter.notifyDataSetChanged(); }  // 刷新
                    // For an empty list, the loading and failed views are hidden, the empty view
                    // becomes the list's empty view, and tapping it starts a refresh through
                    // mListView.onFresh.
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    mListView.setEmptyView(listEmptyView);
                    listEmptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListView.onFresh();
                        }
                    });
                    // Example: with page 3 shown, a pull-up requests page 4; an empty reply steps
                    // page back to 3, so the next pull-up asks for 4 again. Page never drops below
                    // 1.
                    if (isloadmore) {
                        if (page > 1) page--;
                        LogUtils.e(TAG, page + "页");
                        mListView.setPullLoadEnable(true, "没有更多数据");
                    }
                }
                // The stored time is what onRefresh and onScrollStateChanged show as the last
                // refresh.
                AppState.setRefreshTime(ClientInvestActivity.this, TAG);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                isrefresh = false;
                isloadmore = false;
                LogUtils.v(TAG, "page is : " + page);
                // Closes the dialog for the first load as well as for later refreshes.
                dissmissLoadingDialog();
            }
        };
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
        // Shows the last stored refresh time before the new request starts.
        mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
        isrefresh = true;
        isloadmore = false;
        page = 1;
        getClientInvest();
    }

    @Override
    public void onLoadMore() {
        isrefresh = false;
        isloadmore = true;
        // Page is advanced before the request, so the request asks for the next page.
        page++;
        getClientInvest();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Keeps the last-refresh label current whenever the scroll state changes.
        mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    // dismiss Loading
    public void dissmissLoadingDialog(){
        // Dismisses only when the dialog is showing, so later responses do nothing to a dialog
        // that is already closed.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}

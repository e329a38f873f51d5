/*
 * Lists the clients linked to the logged-in customer's employee number, fetched page by page from
 * VolleyUrl.GET_CLIENT and parsed with Gson into Invite_list. onRefresh and onLoadMore set page
 * and the isrefresh and isloadmore flags before queryMyClient sends the request. The response
 * listener uses those flags to replace or append rows, and the error listener uses isloadmore to
 * roll page back. A refresh that finds no clients opens ShowTwoDimensionCode and closes this
 * screen. Tapping a row opens ClientInvestActivity with that row's Invite.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.ItemMyClientAdapter;
import com.norralix.xxjr.model.Invite;
import com.norralix.xxjr.model.Invite_list;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyClientActivity extends BaseActivity implements LJListView.IXListViewListener, AbsListView.OnScrollListener {

    private String TAG = "MyClientActivity";
    private LJListView mListView;
    private View listLoadingView;
    private View listEmptyView;
    private View freshFailedView;

    private ItemMyClientAdapter adapter;
    private List<Invite> list;
    /**
     * One-based page_index; raised before a load-more and lowered again, never below 1, when that
     * page is empty or fails.
     */
    private int page = 1;
    private Gson mGson = new Gson();

    /**
     * Set by onRefresh and onLoadMore and reset to false after each successful response.
     */
    private boolean isrefresh = false;
    private boolean isloadmore = false;

    //员工工号
    private TextView tv_employee_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_client);
        setActionBar(getActionBar(), "我的客户");

        initView();
        initListview();
        // Triggers the first load once the list and adapter are attached.
        mListView.onFresh();

    }

    private void initView() {

        tv_employee_number = (TextView) findViewById(R.id.tv_employee_number);
        tv_employee_number.setText("员工工号 :" + CommonUtils.isSnull(AppState.login.getCustomer().getEmployee()));
    }

    private void initListview() {
        list = new ArrayList();
        adapter = new ItemMyClientAdapter(this, list);

        LayoutInflater inflater = getLayoutInflater();
        freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
        listLoadingView = inflater.inflate(R.layout.loading_list, null);
        listEmptyView = inflater.inflate(R.layout.list_empty, null);
        mListView = (LJListView) findViewById(R.id.tyb_xListView);
        ((ViewGroup) mListView.getParent()).addView(freshFailedView);
        ((ViewGroup) mListView.getParent()).addView(listLoadingView);
        ((ViewGroup) mListView.getParent()).addView(listEmptyView);
        mListView.setPullLoadEnable(true, null);
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);
        // A transparent divider 20 pixels high leaves gaps between rows.
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        mListView.setDividerHeight(20);

        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one: position 0 is skipped, and tapping position 1 opens
                // list.get(0).
                if(position >= 1) {
                    if (list != null) {
                        Intent intent = new Intent(MyClientActivity.this, ClientInvestActivity.class);
                        // The cast requires Invite to be Serializable; otherwise it throws
                        // ClassCastException.
                        intent.putExtra("INVITE", (Serializable) list.get(position - 1));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void queryMyClient() {
        // Parameters are built here, so this request carries the page value held when it was
        // created.
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                new EncodeParams().add("number", AppState.login.getCustomer().getEmployee())
                        .add("query_flag", "1")
                        .add("page_index", String.valueOf(page))
                        .build(VolleyUrl.GET_CLIENT), queryMyClientResponse(), errorListener()));
    }

    private void dismissLoadingDialog() {
        // Dismisses the dialog only if it is currently showing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private Response.Listener<JSONObject> queryMyClientResponse() {
        // Built when the request is sent, so a response follows its own request's refresh flag
        // even after a response to another request has reset the field.
        final boolean refresh = isrefresh;
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                dismissLoadingDialog();
                LogUtils.v(TAG, jsonObject.toString());
                // The JSON object is converted back to a string so Gson can map it onto
                // Invite_list.
                Invite_list il = mGson.fromJson(jsonObject.toString(), Invite_list.class);

                // A missing list and an empty list are both treated as "no clients".
                if (il.getInvite_list() != null && il.getInvite_list().size() > 0) {
                    if(refresh){
                        list.clear();
                    }
                    list.addAll(il.getInvite_list());
                    adapter.notifyDataSetChanged();
                } else {
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    mListView.setEmptyView(listEmptyView);
                    // Tapping the empty view starts a new refresh.
                    listEmptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListView.onFresh();
                        }
                    });
                    //刷新后没有客户时跳转到邀请二维码页面
                    if (refresh) {
                        CommonUtils.launchActivity(MyClientActivity.this, ShowTwoDimensionCode.class);
                        finish();
                    }
                    if (isloadmore) {
                        // Example: a load-more for page 2 comes back empty, so page returns to 1;
                        // page 1 is never lowered.
                        if(page > 1){
                            page--;
                        }
                        LogUtils.e(TAG, page + "页");
                        // Load-more stays enabled with a "no more data" label, so a later pull
                        // asks for the same page again.
                        mListView.setPullLoadEnable(true, "没有更多数据");
                    }
                }
                // Stores the time of this successful response under TAG for the refresh-time
                // label.
                AppState.setRefreshTime(MyClientActivity.this, TAG);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Both flags are reset after each response.
                isrefresh = false;
                isloadmore = false;
                LogUtils.v(TAG, "page is : " + page);
            }
        };
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void onRefresh() {
        mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
        isrefresh = true;
        isloadmore = false;
        page = 1;
        queryMyClient();
    }

    @Override
    public void onLoadMore() {
        isrefresh = false;
        isloadmore = true;
        page++;
        queryMyClient();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Updates the shown refresh time on every scroll state change.
        mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "errorListener");
                // On error, page is rolled back after a failed load-more, so the next pull
                // retries the same page.
                if (isloadmore && page > 1) {
                    page--;
                }
                mListView.stopRefresh();
                mListView.stopLoadMore();
                dismissLoadingDialog();
            }
        };
    }

    @Override
    protected void onclickLeft() {
        finish();
    }

}

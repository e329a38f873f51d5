/*
 * Shows the logged-in customer's reservations as a paged list fetched by POST from
 * VolleyUrl.RESERVE_LIST, keyed by customer id. onRefresh sets page to 1 and replaces the rows,
 * and onLoadMore raises page and appends. The response and error listeners read isrefresh and
 * isloadmore to decide whether to clear, append or step page back. Tapping a row opens WebActivity
 * with a page address built from the project's code, the project's type, and the project itself as
 * a Serializable extra.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.MyGuQuanSiMuAdapter;
import com.norralix.xxjr.model.GuQuanSiMu;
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

public class MyGuQuanSiMuActivity extends BaseActivity implements  LJListView.IXListViewListener,AbsListView.OnScrollListener {

    private String TAG = "MyGuQuanSiMuActivity";
    private LJListView mListView;
    private LayoutInflater inflater;
    private int page = 1;
    private View freshFailedView,listLoadingView,listEmptyView;

    private MyGuQuanSiMuAdapter myGuQuanSiMuAdapter;
    /**
     * Created in init before the adapter, which keeps this same instance, so changes need
     * notifyDataSetChanged.
     */
    private List<GuQuanSiMu.ReserveListEntity> list;
    private ACache mCache;
    private Gson myGson = new Gson();
    private boolean isPrepared = false;//页面的view是否加载完成
    private boolean isrefresh = true;
    private boolean isloadmore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chenggu_product);
        setActionBar(getActionBar(), "我的预约");
        init();
        // Called once init has registered this activity as the refresh listener, so the first page
        // loads on open.
        mListView.onFresh();
    }
    private void init() {
        mCache = ACache.get(this);
        inflater = this.getLayoutInflater();
        mListView = (LJListView) findViewById(R.id.tyb_xListView_chenggu);
        mListView.setPullLoadEnable(true,null);
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        mListView.setDividerHeight(20);
        // The list must exist before the adapter is built, because the adapter is given this
        // reference.
        list = new ArrayList<>();
        myGuQuanSiMuAdapter = new MyGuQuanSiMuAdapter(inflater, list);
        mListView.setAdapter(myGuQuanSiMuAdapter);

        freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
        listLoadingView = inflater.inflate(R.layout.loading_list,null);
        // The three views are added to the list's parent. listEmptyView is later passed to
        // setEmptyView, and the response handler hides the other two.
        listEmptyView = inflater.inflate(R.layout.list_empty, null);

        ((ViewGroup)mListView.getParent()).addView(freshFailedView);
        ((ViewGroup)mListView.getParent()).addView(listLoadingView);
        ((ViewGroup)mListView.getParent()).addView(listEmptyView);

        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are one ahead of the data, so position 0 is ignored and position 2
                // reads list.get(1).
                if (position >= 1) {
                    //点击打开webView
                    Intent intent = new Intent(MyGuQuanSiMuActivity.this, WebActivity.class);
                    intent.putExtra("STATE",2);
                    // The address is made from the project's code, and the same project supplies
                    // the type extra and the serialized "SiCheng" extra.
                    String url = "http://www.lending-app.example/app/pe/" + list.get(position - 1).getProject().getCode() + ".html";
                    intent.putExtra("guChengState",list.get(position - 1).getProject().getType());//传递类型
                    Bundle guBundle = new Bundle();
                    guBundle.putSerializable("SiCheng", list.get(position - 1).getProject());
                    intent.putExtras(guBundle);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Sends no filter; rows are chosen by the customer's id from AppState.login, so a logged-in
     * customer is required.
     */
    private void getMyGu() {
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                new EncodeParams().add("query_flag", "1")
                        .add("page_index", String.valueOf(page))
                        .add("customer_id", String.valueOf(AppState.login.getCustomer().getId()))
                        .build(VolleyUrl.RESERVE_LIST),
                responseMyGu(),listErrorListener()));
    }
    /**
     * Stops both list indicators and, after a failed load-more, undoes the page step before
     * passing the error to the base listener.
     */
    private Response.ErrorListener listErrorListener() {
        final Response.ErrorListener base = errorListener();
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load-more undoes the page++ from onLoadMore.
                if (isloadmore) {
                    // Example: a load-more for page 4 fails, page returns to 3, and the next
                    // load-more asks for page 4 again.
                    page--;
                }
                mListView.stopRefresh();
                mListView.stopLoadMore();
                base.onErrorResponse(error);
            }
        };
    }
    /**
     * Gson maps the JSON onto GuQuanSiMu. Non-empty reserve lists hide all three status views and
     * then replace or append rows. An empty list clears the rows on refresh, shows the empty view,
     * and on load-more steps page back with the no-more-data footer. Every response then records
     * the refresh time and stops both indicators.
     */
    private Response.Listener<JSONObject> responseMyGu() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.v(TAG, "GuQuanSiMu--->   ：" + response);
                GuQuanSiMu simu = myGson.fromJson(response.toString(), GuQuanSiMu.class);
                LogUtils.e("TAG","simu "+simu.getReserve_list().size());

                if (simu.getReserve_list().size() > 0) {
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    listEmptyView.setVisibility(View.GONE);
                    if (isrefresh) {
                        list.clear();
                    }
                    // Turns load-more back on with the more-data label after any earlier
                    // no-more-data state.
                    mListView.setPullLoadEnable(true, "查看更多");
                    list.addAll(simu.getReserve_list());
                    myGuQuanSiMuAdapter.notifyDataSetChanged();
                }else{
                    if (isrefresh) {
                        list.clear();
                        myGuQuanSiMuAdapter.notifyDataSetChanged();
                    }
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    mListView.setEmptyView(listEmptyView);
                    // Example: a load-more for page 2 comes back empty, so page returns to 1 and a
                    // later load-more asks for page 2 again.
                    if(isloadmore){
                        page--;
                        LogUtils.e(TAG,page+"页");
                        mListView.setPullLoadEnable(true, "没有更多数据");
                    }
                }
                // Saved under TAG, the key showLastReFresh reads for the last-refreshed label.
                AppState.setRefreshTime(activity, TAG);
                LogUtils.d(TAG, "responseListener");
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        };
    }
    @Override
    protected void onDestroy() {
        isPrepared = false;
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Updates the header's last-refreshed text before the page 1 request is sent.
        mListView.setRefreshTime(AppState.showLastReFresh(MyGuQuanSiMuActivity.this, TAG));
        isrefresh = true;
        isloadmore = false;
        page = 1;
        getMyGu();
    }

    /**
     * Moves page ahead first; an empty or failed response moves it back.
     */
    @Override
    public void onLoadMore() {
        // Page is raised before the request, and the response or error listener undoes the raise
        // when nothing comes back.
        isrefresh = false;
        isloadmore = true;
        page++;
        getMyGu();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change of scroll state rewrites the last-refreshed label from the time stored under
        // TAG.
        mListView.setRefreshTime(AppState.showLastReFresh(MyGuQuanSiMuActivity.this, TAG));
    }
    @Override
    public String getActivityName() {
        return TAG;
    }
    @Override
    protected void onclickLeft() {
        super.onclickLeft();
        finish();
    }
}

/*
 * Shows the logged-in customer's bids as a paged list. Pages come by POST from VolleyUrl.QUERYBID
 * and are drawn by MyDaiHuanAdapter, which reads the shared list field. Pull-to-refresh
 * (onRefresh) sets page to 1 and replaces the rows, and load-more (onLoadMore) raises page and
 * appends. Both send their request through getMyPanYingDai, and the later response or error
 * listener reads isrefresh and isloadmore to choose between clearing, appending and stepping page
 * back. A top-right menu dialog sets a status filter of 0, 1 or 2, passes it to onReflashListener
 * and reloads from page 1. Tapping a row opens ProductDetailActivity with that bid's loan id.
 */
package com.norralix.xxjr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.MyDaiHuanAdapter;
import com.norralix.xxjr.model.Bid;
import com.norralix.xxjr.model.MyPanYingDai;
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

/**
 * Acts as the list's refresh and load-more listener and as its scroll listener; the scroll
 * callbacks only update the last-refreshed label.
 */
public class MyDaiHuanActivity extends BaseActivity implements LJListView.IXListViewListener,AbsListView.OnScrollListener {

    private String TAG = "MyDaiHuanActivity";
    private LJListView mListView;
    private View freshFailedView,listLoadingView,listEmptyView;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * One-based page sent as page_index; it is raised before a load-more request and lowered again
     * when that load returns nothing or fails.
     */
    private int page = 1;
    private MyDaiHuanAdapter myDaiHuanAdapter;
    private ACache mCache;
    private Gson mGson = new Gson();
    /**
     * The adapter holds this same instance, so every change here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    List<Bid> list = new ArrayList<Bid>();

    private boolean isPrepared = false;//页面的view是否加载完成
    /**
     * isrefresh and isloadmore are always set as a pair, (true, false) by onRefresh and (false,
     * true) by onLoadMore, and the asynchronous listeners read whichever pair was set last.
     */
    private boolean isrefresh = true;
    private boolean isloadmore = true;
    /**
     * -1 means no menu choice yet, and the request then sends status "1"; the menu sets 0, 1 or 2.
     */
    private int status = -1;
    /**
     * Gets the current status from init and from every menu choice; it is assigned through
     * setOnReflashListener.
     */
    OnReflashListener onReflashListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chenggu_product);
        setActionBar(getActionBar(),"我的投资",R.drawable.go_back,R.drawable.app_menu);
        activity = this;
        init();
        // Runs after init, which has already registered this activity as the list's refresh
        // listener, so the first page loads when the screen opens.
        mListView.onFresh();
    }
    @Override
    protected void onclickRight() {
        // A new dialog is built on every tap of the right action-bar button, so the highlight
        // always matches the status at that moment.
        final Dialog menuDialog = new Dialog(this);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.setContentView(R.layout.dialog_mypanyingdai_menu);
        TextView tv_menu_chiyou = (TextView) menuDialog.findViewById(R.id.tv_menu_chiyou);
        TextView tv_menu_dongjie = (TextView) menuDialog.findViewById(R.id.tv_menu_dongjie);
        TextView tv_menu_wancheng = (TextView) menuDialog.findViewById(R.id.tv_menu_wancheng);

        // Marks the entry for the current filter; with status -1 no case matches and no entry is
        // marked.
        switch (status) {
            case 0:
                tv_menu_chiyou.setTextColor(Color.parseColor("#FF6600"));
                break;
            case 1:
                tv_menu_dongjie.setTextColor(Color.parseColor("#FF6600"));
                break;
            case 2:
                tv_menu_wancheng.setTextColor(Color.parseColor("#FF6600"));
                break;
        }
        // Each of the three entries runs the same steps with its own status value: record it,
        // notify the listener, empty the rows, reload from page 1 and close the menu.
        tv_menu_chiyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = 0;
                onReflashListener.setType(status);
                // Emptying the list before the request keeps rows from the old filter off screen
                // while the new page loads.
                list.clear();
                myDaiHuanAdapter.notifyDataSetChanged();
                onRefresh();
                menuDialog.dismiss();
            }
        });
        tv_menu_dongjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = 1;
                onReflashListener.setType(status);
                list.clear();
                myDaiHuanAdapter.notifyDataSetChanged();
                onRefresh();
                menuDialog.dismiss();
            }
        });
        tv_menu_wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = 2;
                onReflashListener.setType(status);
                list.clear();
                myDaiHuanAdapter.notifyDataSetChanged();
                onRefresh();
                menuDialog.dismiss();
            }
        });
        Window window = menuDialog.getWindow();
        // With RIGHT gravity, lp.x is measured from the right edge and lp.y from the top; the
        // width and height values are pixels.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = 420;
        lp.width = 320;
        lp.x = 0;
        lp.y = 150;
        window.setAttributes(lp);
        menuDialog.show();
    }

    /**
     * Configures the list and binds the adapter to the shared list, then adds the loading, failed
     * and empty views next to the list and registers the listeners.
     */
    private void init() {
        mCache = ACache.get(this);
        inflater = this.getLayoutInflater();
        mListView = (LJListView) findViewById(R.id.tyb_xListView_chenggu);
        mListView.setPullLoadEnable(true,null);
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        mListView.setDividerHeight(20);
        myDaiHuanAdapter = new MyDaiHuanAdapter(inflater, list,activity);
        onReflashListener.setType(status);
        mListView.setAdapter(myDaiHuanAdapter);

        // The three views are added to the list's parent. Only listEmptyView is later handed to
        // setEmptyView; the response handler hides the other two.
        freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
        listLoadingView = inflater.inflate(R.layout.loading_list,null);
        listEmptyView = inflater.inflate(R.layout.list_empty, null);

        ((ViewGroup)mListView.getParent()).addView(freshFailedView);
        ((ViewGroup)mListView.getParent()).addView(listLoadingView);
        ((ViewGroup)mListView.getParent()).addView(listEmptyView);

        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions sit one ahead of the data, so position 0 is ignored and position
                // 3 opens list.get(2).
                if (position >= 1) {
                    Intent intent = new Intent(MyDaiHuanActivity.this, ProductDetailActivity.class);
                    intent.putExtra("LOAN_ID",list.get(position - 1).getLoanId());
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * The two branches differ only in the status parameter: -1 sends "1", and any other value is
     * sent as is (for example, status 2 sends "2"). The account id comes from AppState.login, so a
     * logged-in customer is required.
     */
    private void getMyPanYingDai() {
            if (status == -1) {
                executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                        new EncodeParams().add("query_flag", "1")
                                .add("page_index", page + "")
                                .add("account_id", AppState.login.getCustomer().getAccountId()+"")
                                .add("status", "1")
                                .build(VolleyUrl.QUERYBID),
                        responseMyPanYingDai(),listErrorListener()));
            } else {
                executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                        new EncodeParams().add("query_flag", "1")
                                .add("page_index", page + "")
                                .add("account_id", AppState.login.getCustomer().getAccountId()+"")
                                .add("status", status+"")
                                .build(VolleyUrl.QUERYBID),
                        responseMyPanYingDai(),listErrorListener()));
            }
    }
    /**
     * Wraps the base error listener so that both list indicators stop and page stays in step
     * before the shared handling runs.
     */
    private Response.ErrorListener listErrorListener() {
        final Response.ErrorListener base = errorListener();
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load-more undoes the page++ from onLoadMore.
                if (isloadmore) {
                    // Example: a load-more for page 3 fails, page returns to 2, and the next
                    // load-more asks for page 3 again.
                    page--;
                }
                mListView.stopRefresh();
                mListView.stopLoadMore();
                base.onErrorResponse(error);
            }
        };
    }
    /**
     * Gson maps the JSON onto MyPanYingDai. A non-empty bid_list replaces the rows on refresh and
     * is appended on load-more. An empty one clears the rows on refresh, shows the empty view, and
     * on load-more steps page back and changes the footer text. Every response then stores the
     * refresh time and stops both indicators.
     */
    private Response.Listener<JSONObject> responseMyPanYingDai() {
            return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.v(TAG, "responseDaiHuan==>   ：" + response);
                MyPanYingDai mp = mGson.fromJson(response.toString(), MyPanYingDai.class);
                LogUtils.v(TAG, "responseMyDaiHuan==>Size==>   ：" + mp.getBid_list().size());
                // Example: a load-more for page 2 returns no bids, page drops back to 1, and a
                // later load-more asks for page 2 again.
                if (mp.getBid_list().size()>0) {
                    if (isrefresh) {
                        list.clear();
                    }
                    // A non-empty page turns load-more back on with the more-data label, undoing
                    // an earlier no-more-data label.
                    mListView.setPullLoadEnable(true, "查看更多");
                    list.addAll(mp.getBid_list());
                    myDaiHuanAdapter.notifyDataSetChanged();
                }else{
                    if (isrefresh) {
                        list.clear();
                        myDaiHuanAdapter.notifyDataSetChanged();
                    }
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    mListView.setEmptyView(listEmptyView);
                    if(isloadmore){
                        page--;
                        LogUtils.e(TAG,page+"页");
                        mListView.setPullLoadEnable(true, "没有更多数据");
                    }
                }
                // Stored under TAG, the same key that showLastReFresh reads in onRefresh and
                // onScrollStateChanged.
                AppState.setRefreshTime(activity, TAG);
                LogUtils.d(TAG, "responseListener");
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        };
    }
    @Override
    public String getActivityName() {
        return TAG;
    }
    @Override
    protected void onDestroy() {
        isPrepared = false;
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Shows the time of the last successful load in the refresh header before the new request
        // goes out.
        mListView.setRefreshTime(AppState.showLastReFresh(MyDaiHuanActivity.this, TAG));
        isrefresh = true;
        isloadmore = false;
        page = 1;
        getMyPanYingDai();
    }

    /**
     * Moves page ahead before the request; an empty result or a failed request moves it back.
     */
    @Override
    public void onLoadMore() {
        isrefresh = false;
        isloadmore = true;
        page++;
        getMyPanYingDai();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change of scroll state rewrites the last-refreshed label from the stored time.
        mListView.setRefreshTime(AppState.showLastReFresh(MyDaiHuanActivity.this, TAG));
    }
    @Override
    protected void onclickLeft() {
        super.onclickLeft();
        finish();
    }
    /**
     * Callback that receives the status filter: -1 before any menu choice, otherwise 0, 1 or 2.
     */
    public interface OnReflashListener {
        public void setType(int type);
    }

    public void setOnReflashListener(OnReflashListener onReflashListener) {
        this.onReflashListener = onReflashListener;
    }
}

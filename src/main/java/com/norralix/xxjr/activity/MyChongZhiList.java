/*
 * Shows a paged list of bill records for the logged-in account from VolleyUrl.QUERYBILL, limited
 * to a start and end date that default to the first of the current month through today.
 * Pull-to-refresh, load-more and the confirm button each set page and the mode flags isrefresh,
 * isloadmore and isSearch, then call getBankList. The one response listener reads those flags to
 * decide whether to replace or append rows and whether to roll page back. The two date pickers
 * report through setData, which rewrites firstTime, currentTime and their millisecond values; the
 * confirm checks and the next request then use these. initData must run after initView, because it
 * fills the date labels, and before any pick, because setData uses its formatter.
 */
package com.norralix.xxjr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.ChongZhiAdapter;
import com.norralix.xxjr.model.MyChongZhiListBean;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.utils.PopDataUtil;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class MyChongZhiList extends BaseActivity implements LJListView.IXListViewListener,
        AbsListView.OnScrollListener, View.OnClickListener, PopDataUtil.OnDataSelectListener {


    /**
     * Also passed to AppState as the key under which the last refresh time is stored and read
     * back.
     */
    public String TAG = "MyChongZhiList";
    private LJListView mListView;
    private ChongZhiAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Shared with the adapter, so every change here is followed by notifyDataSetChanged.
     */
    private ArrayList list;
    private boolean mPullRefreshing = false;
    private View listLoadingView;
    private View listEmptyView;
    private View freshFailedView;
    /**
     * One-based page_index sent with each request; load-more raises it before sending, and an
     * empty or failed load-more page lowers it again.
     */
    private int page = 1;
    /**
     * Mode flags read by the response and error listeners: isrefresh replaces rows, isloadmore
     * allows page rollback, isSearch replaces rows for a confirm-button query.
     */
    private boolean isrefresh = true;
    private boolean isloadmore = true;
    private Context context;
    private TextView selectStartTime;
    private TextView selectEndTime;
    private RelativeLayout startTime1;
    private RelativeLayout endTime1;
    private Button queDing;
    private PopDataUtil popDataUtil = new PopDataUtil();
    private boolean isSearch = true;
    /**
     * True only while a load-more request is pending.
     */
    private boolean isLoading = false;

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi_list);
        context = this;
        setActionBar(getActionBar(), "充值记录");
        initView();
        initData();
        // Started only after initView and initData, because the request reads firstTime and
        // currentTime.
        mListView.onFresh();
    }


    /**
     * Both are yyyy-MM-dd strings sent as start_time and end_time; currentTime starts as today and
     * later holds the picked end date.
     */
    private String currentTime, firstTime;
    /**
     * Used only for the start-not-after-end check on confirm.
     */
    private long firstTimeLong, endTimeLong;
    private SimpleDateFormat formatter;
    /**
     * Scratch array of [year, month, day], overwritten by every split in this class.
     */
    private String[] mData;

    private void initData() {
        // The pattern zero-pads month and day, so mData[1] is two digits such as "03", and
        // firstTime keeps the same year and month with day "01".
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        currentTime = formatter.format(curDate);
        mData = currentTime.split("-");
        firstTime = mData[0] + "-" + mData[1] + "-01";


        selectStartTime.setText(mData[0] + "年" + mData[1] + "月01日");
        selectEndTime.setText(mData[0] + "年" + mData[1] + "月" + mData[2] + "日");

        // These strings come from the same formatter, so they parse; if parsing failed, the
        // millisecond fields would stay 0.
        try {
            firstTimeLong =  formatter.parse(firstTime).getTime();
            endTimeLong = formatter.parse(currentTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only the two-digit month is kept; the same-month check takes the year from firstTime
        // and currentTime.
        selectStartMonth = mData[1];
        selectEndMonth = mData[1];
    }

    private void initView() {
        mListView = (LJListView) findViewById(R.id.chongzhi_xListView);
        queDing = (Button) findViewById(R.id.queding);
        selectStartTime = (TextView) findViewById(R.id.select_start_time);
        selectEndTime = (TextView) findViewById(R.id.select_end_time);


        startTime1 = (RelativeLayout) findViewById(R.id.start_time);
        endTime1 = (RelativeLayout) findViewById(R.id.end_time);

        inflater = getLayoutInflater();
        mListView.setPullLoadEnable(true, null);
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);

        list = new ArrayList();
        adapter = new ChongZhiAdapter(inflater, list, context);
        adapter.setUpdateListener(new ChongZhiAdapter.updateListener() {
            @Override
            public void updata() {
                adapter.notifyDataSetChanged();
            }
        });
        mListView.setAdapter(adapter);
        // These overlay views are added next to the list in its parent; later code toggles their
        // visibility, and an empty page installs listEmptyView through setEmptyView.
        freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
        listLoadingView = inflater.inflate(R.layout.loading_list, null);
        listEmptyView = inflater.inflate(R.layout.list_empty, null);
        ((ViewGroup) mListView.getParent()).addView(freshFailedView);
        ((ViewGroup) mListView.getParent()).addView(listLoadingView);
        ((ViewGroup) mListView.getParent()).addView(listEmptyView);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);
        startTime1.setOnClickListener(this);
        endTime1.setOnClickListener(this);
        queDing.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        LogUtils.v(TAG, "refresh");
        // Shows the time saved by the last successful response under TAG.
        mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));

        isrefresh = true;
        isloadmore = false;
        isSearch = false;
        // Refresh always restarts at the first page and clears search mode.
        page = 1;
        getBankList();

    }

    @Override
    protected void onclickLeft() {
        finish();
    }

    @Override
    public void onLoadMore() {

        // isLoading blocks the confirm button until this page's response or error clears it.
        isrefresh = false;
        isloadmore = true;
        isSearch = false;
        isLoading = true;
        page++;
        getBankList();
    }

    private void getBankList() {
        // Hidden before each request so a leftover empty or failed state does not show over new
        // results.
        listEmptyView.setVisibility(View.GONE);
        freshFailedView.setVisibility(View.GONE);

        executeRequest(new GsonRequest<MyChongZhiListBean>(MyChongZhiListBean.class,
                responseListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() {

                return new EncodeParams()
                        .add("page_index", page + "")
                        .add("busi_tp",  "PW11")
                        .add("start_time", firstTime)
                        .add("end_time", currentTime)
                        .add("account_id", AppState.login.getCustomer().getAccountId() + "")
                        .build(VolleyUrl.QUERYBILL);
            }
        });
    }

    private Response.Listener responseListener() {
        return new Response.Listener<MyChongZhiListBean>() {
            @Override
            public void onResponse(MyChongZhiListBean response) {
                LogUtils.i(TAG, "来了_)____" + new Gson().toJson(response));

                // An empty refresh still clears old rows, so records outside the new range
                // disappear.
                if (isrefresh && response.getBill_list().size() == 0) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }

                if (response.getBill_list().size() > 0) {
                    // Refresh and search both replace the rows; a load-more page is appended.
                    if (isrefresh) {
                        list.clear();
                    }
                    if (isSearch) {
                        list.clear();
                    }
                    // Any non-empty page re-enables load-more, undoing an earlier "no more data"
                    // state.
                    mListView.setPullLoadEnable(true, "查看更多");
                    list.addAll(response.getBill_list());
                    adapter.notifyDataSetChanged();
                } else {
                    // The empty view is installed, so it shows only when the list has no rows.
                    listLoadingView.setVisibility(View.GONE);
                    freshFailedView.setVisibility(View.GONE);
                    mListView.setEmptyView(listEmptyView);

                    // Example: a load-more for page 3 comes back empty, so page returns to 2 and
                    // pulling up is disabled until a non-empty page arrives.
                    if (isloadmore) {
                        page--;
                        LogUtils.e(TAG, page + "页");
                        mListView.setPullLoadEnable(false, "没有更多数据");
                    }
                }
                // Stores the time of this successful response for the refresh-time label.
                AppState.setRefreshTime(activity, TAG);
                LogUtils.d(TAG, "responseListener");
                // Both indicators are stopped whatever the mode, since only one of them is
                // running.
                mListView.stopRefresh();
                mListView.stopLoadMore();

                isLoading = false;
            }
        };
    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "errorListener" + error.getLocalizedMessage());
                // A failed load-more undoes the increment so the next pull asks for the same page.
                if (isloadmore && !isrefresh) {
                    page--;
                }
                mListView.stopRefresh();
                mListView.stopLoadMore();
                isLoading = false;
            }
        };
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private String selectStartMonth;
    private String selectEndMonth;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time:
                // The popup is anchored to the tapped row and passes that view back to setData,
                // which picks the start or end date from its id.
                popDataUtil.showPopWindow(startTime1, this, this, true, this);
                break;
            case R.id.end_time:
                popDataUtil.showPopWindow(endTime1, this, this, true, this);
                break;
            case R.id.queding:

                // A second tap within 500 ms of the last accepted tap is ignored.
                if (!isFastDoubleClick()) {

                    if (CommonUtils.isNull(selectStartMonth)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("您还没选择开始时间");
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        return;
                    }
                    if (CommonUtils.isNull(selectEndMonth)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("您还没选择结束时间");
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        return;
                    }

                    // Equal dates pass; only a start later than the end is rejected.
                    if (firstTimeLong > endTimeLong) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("开始时间不能大于结束时间");
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        return;
                    }

                    // While a load-more is pending, the confirm button does nothing and shows no
                    // message.
                    if (!isLoading) {
                        // Months are compared as strings, and the years are compared from
                        // firstTime and currentTime.
                        if (selectStartMonth.equals(selectEndMonth)
                                && firstTime.substring(0, 4).equals(currentTime.substring(0, 4))) {
                            // Search sets both isSearch and isrefresh, so the response replaces
                            // the rows instead of appending.
                            page = 1;
                            isSearch = true;
                            isrefresh = true;
                            getBankList();
                        }else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("提示");
                            builder.setMessage("只能查询同一个月的记录");
                            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void setData(String yearStr, View v) {
        switch (v.getId()) {
            case R.id.start_time:
                firstTime = FormateUtil.formatDate(yearStr);

                try {
                    // If parsing fails, firstTime is already changed but firstTimeLong keeps its
                    // old value.
                    firstTimeLong = formatter.parse(firstTime).getTime();
                    Log.d("MyChongZhiList", "firstTimeLong::::::::::::::::::::" + firstTimeLong);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The label shows the picked date, and its two-digit month feeds the same-month
                // check on confirm.
                mData = firstTime.split("-");
                selectStartTime.setText(mData[0] + "年" + mData[1] + "月" + mData[2] + "日");
                selectStartMonth = mData[1];
                break;
            case R.id.end_time:
                currentTime = FormateUtil.formatDate(yearStr);


                try {
                    endTimeLong = formatter.parse(currentTime).getTime();
                    Log.d("MyChongZhiList", "endTimeLong::::::::::::::::::::" + endTimeLong);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                mData = currentTime.split("-");
                selectEndTime.setText(mData[0] + "年" + mData[1] + "月" + mData[2] + "日");
                // The end month is stored on its own; the year for the same-month check comes from
                // currentTime.
                selectEndMonth = mData[1];
                break;
        }
    }

    /**
     * Static, so all instances of this activity share one click timestamp.
     */
    private static long lastClickTime;

    /**
     * Only accepted clicks move lastClickTime: taps at 0, 300 and 600 ms give false, true, false,
     * because the 300 ms tap leaves the stamp at 0.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean temp = false;
        if (time - lastClickTime < 500) {
            temp = true;
        } else {
            lastClickTime = time;
        }
        return temp;
    }
}

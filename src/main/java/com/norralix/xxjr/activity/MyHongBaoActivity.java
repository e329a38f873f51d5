/*
 * Shows the logged-in account's hongbao bill entries in a paged pull list, with the account's
 * available coupon amount above it. Each refresh or load-more gesture sets page and the
 * isrefresh/isloadmore flags, then sends two requests: getHongBao for one page of entries and
 * getAccount for the balance. The entry response either replaces the rows (refresh) or appends to
 * them (load-more), skipping types 21 and 22, and switches to the empty view when a page has
 * nothing. The error path steps back a load-more page. Both listeners read the flags and page as
 * the latest gesture left them.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.MyHongBaoAdapter;
import com.norralix.xxjr.model.HongBao;
import com.norralix.xxjr.model.MyAccount;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.RequestManager;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own list listener: LJListView calls onRefresh and onLoadMore, and scroll state
 * changes update the refresh time shown in the header.
 */
public class MyHongBaoActivity extends BaseActivity implements LJListView.IXListViewListener, AbsListView.OnScrollListener
{
    private String   TAG = "MyHongBaoActivity";

    private LJListView                mListView;

    private View                      freshFailedView;
    private View                      listEmptyView;

    private Gson                      mGson    = new Gson();
    //定义起始页
    private int                       page     = 1;

    /**
     * Record which gesture sent the pending entries request. Refresh sets isrefresh true and
     * isloadmore false; load-more does the opposite. The response and error listeners read them to
     * choose between clearing, appending and rolling page back.
     */
    private boolean                   isrefresh = true;
    private boolean                   isloadmore = true;

    private TextView                  balance;

    private LinearLayout mycenter_tixian;
    private LinearLayout mycenter_congzi;
    private TextView     mycenter_epd_bill;

    /**
     * Rows handed to the adapter. Only addLists adds to it and only the entries response clears
     * it, and each change is followed by notifyDataSetChanged.
     */
    private List<HongBao.BillListEntity> list;
    private MyHongBaoAdapter myHongbaoAdapter;
    private String  myAmmount;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_hongbao);
        setActionBar(getActionBar(), "我的红包");

        init();
        initXlist();
        // Triggers the list's refresh when the screen opens; the empty view uses the same call to
        // retry.
        mListView.onFresh();
    }

    private void initXlist()
    {
        mListView = (LJListView) this.findViewById(R.id.mybill_xListView);
        // Load-more stays off until a non-empty page arrives; the entries response turns it on
        // with the label shown below the list.
        mListView.setPullLoadEnable(false, "");
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(false);
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent));

        mListView.setDividerHeight(5);

        list = new ArrayList<>();
        myHongbaoAdapter = new MyHongBaoAdapter(getLayoutInflater(),list);
        mListView.setAdapter(myHongbaoAdapter);

        // 刷新失败页面
        freshFailedView = getLayoutInflater().inflate(R.layout.refresh_failed, null);
        // 空列表页面
        listEmptyView = getLayoutInflater().inflate(R.layout.list_empty, null);

        ((ViewGroup) mListView.getParent()).addView(freshFailedView);
        ((ViewGroup) mListView.getParent()).addView(listEmptyView);

        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            }
        });
    }

    private void init()
    {
        TextView tv_zhAmount = (TextView) this.findViewById(R.id.tv_zhAmount);
        mycenter_epd_bill = (TextView) findViewById(R.id.mycenter_epd_bill);


        tv_zhAmount.setText("可用红包金额 (元)");

    }

    /**
     * 获取抵现红包流水
     */
    private void getHongBao()
    {
        // Clears whatever status view the previous response left visible before the new page is
        // fetched.
        listEmptyView.setVisibility(View.GONE);
        freshFailedView.setVisibility(View.GONE);

        // page_index carries the current page: 1 after a refresh, one higher after each load-more.
        CustomJsonObjectRequest request = new CustomJsonObjectRequest(Request.Method.POST,
                new EncodeParams().add("query_flag", "1")
                        .add("page_index",page+"")
                        .add("account_id", AppState.login.getCustomer().getAccountId()+"").build(VolleyUrl.HONGBAO),
                getHongBaoResponse(), hongBaoErrorListener());
        executeRequest(request);
    }


    private Response.Listener<JSONObject> getHongBaoResponse()
    {
        return new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject js)
            {
                LogUtils.v(TAG + "HongBao", js);
                HongBao hb = mGson.fromJson(js.toString(), HongBao.class);
                // A non-empty page: a refresh replaces the old rows, a load-more keeps them, and
                // load-more is enabled again.
                if (hb.getBill_list().size() > 0)
                {
                    if (isrefresh)
                    {
                        list.clear();
                    }
                    mListView.setPullLoadEnable(true, "查看更多");
                    addLists(hb.getBill_list());
                    myHongbaoAdapter.notifyDataSetChanged();

                } else
                {
                    if (isrefresh)
                    {
                        list.clear();
                        myHongbaoAdapter.notifyDataSetChanged();
                    }
                    freshFailedView.setVisibility(View.GONE);
                    // setEmptyView makes the AdapterView show listEmptyView whenever the adapter
                    // has no rows, and the click handler below lets the user retry by tapping it.
                    mListView.setEmptyView(listEmptyView);
                    // An empty page after load-more means that page does not exist, so page steps
                    // back. From page 1, load-more asks for page 2; if it is empty, page returns
                    // to 1 and the next load-more asks for page 2 again.
                    if (isloadmore)
                    {
                        page--;
                        LogUtils.e(TAG, page + "页");
                        mListView.setPullLoadEnable(true, "没有更多数据");
                    }
                    listEmptyView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            mListView.onFresh();
                        }
                    });
                }
                // Stores the refresh time under TAG; onRefresh and onScrollStateChanged read it
                // back for the list header.
                AppState.setRefreshTime(activity, TAG);
                LogUtils.d(TAG, "responseListener");
                // Both are stopped because the response does not track which gesture is pending;
                // the error path stops both as well.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        };
    }

    /**
     * Appends only to list and leaves notifying the adapter to the caller. A page whose entries
     * are all type 21 or 22 adds no rows but still counts as loaded, so page is not rolled back
     * for it.
     */
    private void addLists(List<HongBao.BillListEntity> bill_listt)
    {
        for (int i = 0; i < bill_listt.size(); i++)
        {
            if (bill_listt.get(i).getType()==21 ||bill_listt.get(i).getType()==22 ) {
                /**
                 * 过滤类型为 21 和 22 的记录
                 */
                continue;
            }
            list.add(bill_listt.get(i));
        }
    }

    @Override
    public String getActivityName()
    {
        return TAG;
    }

    @Override
    protected void onclickLeft()
    {
        super.onclickLeft();
        finish();
    }

    @Override
    public void onRefresh()
    {
        // page resets to 1 so the response replaces the rows; the balance is re-requested with
        // every gesture.
        mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
        isrefresh = true;
        isloadmore = false;

        page = 1;
        getHongBao();
        getAccount();
    }
    @Override
    public void onLoadMore()
    {
        isrefresh = false;
        isloadmore = true;

        // page advances before the request; if the page comes back empty or the request fails, the
        // response or error listener steps it back.
        page++;
        getHongBao();
        getAccount();
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    /**
     * Overridden so each request using it stops both list indicators on failure. getAccount uses
     * it directly, and the entries request uses it through hongBaoErrorListener.
     */
    @Override
    protected Response.ErrorListener errorListener()
    {
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                LogUtils.d(TAG, "errorListener" + error.getLocalizedMessage());
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        };
    }

    /**
     * Adds page rollback in front of errorListener. A failed load-more from page 2 to 3 returns
     * page to 2, so the next load-more asks for page 3 again.
     */
    private Response.ErrorListener hongBaoErrorListener()
    {
        final Response.ErrorListener base = errorListener();
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (isloadmore)
                {
                    page--;
                }
                base.onErrorResponse(error);
            }
        };
    }
    //===============================================自己的账户余额====================================================
    private void getAccount()
    {
        // The account id is read in getParams, which Volley calls when it builds the request body,
        // not when getAccount runs.
        GsonRequest<MyAccount> MyAccount=new GsonRequest<MyAccount>(MyAccount.class,responseMyAccount(),errorListener())
        {
            @Override
            protected Map<String, String> getParams()
            {
                return new EncodeParams().add("account_id",AppState.login.getCustomer().getAccountId()+"").build(VolleyUrl.GETACCOUNT);
            }
        };
        RequestManager.addRequest(MyAccount, this);
    }
    private Response.Listener<MyAccount>responseMyAccount()
    {
        return new Response.Listener<MyAccount>()
        {

            @Override
            public void onResponse(MyAccount response)
            {
                LogUtils.e(TAG + "this",new Gson().toJson(response));
                // A null response shows a toast asking the user to refresh. If CommonUtils.isNull
                // treats the coupon text as empty, the shown amount stays as it was and only a log
                // line is written.
                if (response != null)
                {
                    if (CommonUtils.isNull(String.valueOf(response.getAccount().getCoupon())))
                    {

                        LogUtils.d(TAG, "为空了");
                    } else
                    {

                        // Otherwise the coupon is parsed as a double and formatted by
                        // FormateUtil.formatMoney into the balance text.
                        mycenter_epd_bill.setText(FormateUtil.formatMoney(Double.valueOf(response.getAccount().getCoupon())));
                    }
                }else
                    CommonUtils.showToast(activity,"获取个人信息失败，请刷新");



            }
        };
    }

}

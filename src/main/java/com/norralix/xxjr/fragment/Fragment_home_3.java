/*
 * Personal-centre screen: it shows the logged-in user's account figures from the server, a grid of
 * six shortcuts, recharge and withdraw buttons, and a row that leads to invitations or clients.
 * onViewCreated sets up pull-to-refresh, finds the widgets, fills the grid, binds the click
 * handlers and fires the first account request. Pull-to-refresh and cutPagerDo repeat that
 * request. The account response fills the text views and keeps the available amount in myAmmount,
 * which the withdraw button hands on. The invitation row picks one of two requests from the
 * customer's employee field. Apart from cutPagerDo, each path reads AppState.login with no null
 * check, so a user must be logged in when the view is created or refreshed.
 */
package com.norralix.xxjr.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewExtend;
import com.norralix.xxjr.BaseFragment;
import com.norralix.xxjr.R;
import com.norralix.xxjr.activity.AccountManagmentActivity;
import com.norralix.xxjr.activity.ContractActivity;
import com.norralix.xxjr.activity.MyChongZhiList;
import com.norralix.xxjr.activity.MyClientActivity;
import com.norralix.xxjr.activity.MyDaiHuanActivity;
import com.norralix.xxjr.activity.MyInvatationActivity;
import com.norralix.xxjr.activity.MyPanYingDaiActivity;
import com.norralix.xxjr.activity.MyTiXianList;
import com.norralix.xxjr.activity.MyYiHuanActivity;
import com.norralix.xxjr.activity.ProductDetailActivity;
import com.norralix.xxjr.activity.RechargeWithdrawActivity;
import com.norralix.xxjr.activity.ShowTwoDimensionCode;
import com.norralix.xxjr.adapter.ItemFunctionViewAdapter;
import com.norralix.xxjr.model.BankList;
import com.norralix.xxjr.model.Function;
import com.norralix.xxjr.model.Invite_list;
import com.norralix.xxjr.model.MyAccount;
import com.norralix.xxjr.model.ProductList;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.MyTabWeiget;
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
 * "个人中心"
 *
 */
public class Fragment_home_3 extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView>, View.OnClickListener {
    private static final String TAG = Fragment_home_3.class.getSimpleName();
    /**
     * These values go in the STATE extra and tell RechargeWithdrawActivity which mode to open in.
     */
    public static final int RECHARGE=1,WITHDRAW=2;
    private PullToRefreshScrollViewExtend pullToRefreshView;
    private TextView  tv_mycenter_epd, tv_property_statistics, tv_ammount,tv_explain;
    private Button bt_recharge, bt_withdraw;
    private GridView gv_group;
    private RelativeLayout rl_ci_view;
    private ImageView iv_in_invitation;
    private TextView tv_in_invitation;
    private TextView[] textViews;
    private Gson mGson = new Gson();
    /**
     * Holds the available amount as text from the last account response. It stays null until a
     * response with an account object arrives, and the withdraw intent passes it on as it is.
     */
    private String myAmmount;
    private LinearLayout ky_money;
    private Context context;

    private ItemFunctionViewAdapter itemFunctionViewAdapter;
    /**
     * The entries are rebuilt in initAdapter, and their order is the position order that the grid
     * click handler switches on.
     */
    private List<Function> lists = new ArrayList<>();

    private MyTabWeiget tabWeiget;

    /**
     * The tab widget is passed in through the constructor; the no-argument constructor used by
     * the framework on recreation leaves it unset.
     */
    public Fragment_home_3() {
    }

    public Fragment_home_3(MyTabWeiget my) {
        this.tabWeiget = my;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_3_xx, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order of these steps matters. context is needed by initView for the greeting.
        // initView finds the grid and buttons that initAdapter and bindListener use. initRefresh
        // must run before getAccount, because its response and error listeners both call
        // pullToRefreshView.onRefreshComplete.
        context = getActivity();
        initRefresh(view);
        initView(view);
        initAdapter(view);
        bindListener(view);
        // This is the first account load; later loads come from onRefresh and cutPagerDo.
        getAccount(AppState.login.getCustomer().getAccountId());
    }

    private void bindListener(View view) {
        bt_recharge.setOnClickListener(this);
        bt_withdraw.setOnClickListener(this);
        view.findViewById(R.id.ll_top_bar).setOnClickListener(this);
        view.findViewById(R.id.ll_center_chengyinjijin).setOnClickListener(this);
        rl_ci_view.setOnClickListener(this);
    }

    private void initAdapter(View view) {
        // clear() keeps the grid at exactly six entries when the view is created again for the
        // same fragment instance.
        lists.clear();
        lists.add(new Function(R.drawable.i1,"我的投资"));
        lists.add(new Function(R.drawable.i2, "待还款"));
        lists.add(new Function(R.drawable.i3,"已还款"));
        lists.add(new Function(R.drawable.czjl,"充值"));
        lists.add(new Function(R.drawable.txjl,"提现"));
        lists.add(new Function(R.drawable.grzx,"个人中心"));
        itemFunctionViewAdapter = new ItemFunctionViewAdapter(getContext(), lists);
        gv_group.setAdapter(itemFunctionViewAdapter);
        gv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of lists: 0 investments, 1 pending repayments, 2
                // repaid, 3 recharge records, 4 withdrawal records, 5 account management.
                switch (position) {
                    case 0:
                        CommonUtils.launchActivity(context, MyPanYingDaiActivity.class);
                        break;
                    case 1:
                        CommonUtils.launchActivity(context, MyDaiHuanActivity.class);
                        break;
                    case 2:
                        CommonUtils.launchActivity(context, MyYiHuanActivity.class);
                        break;
                    case 3:
                        CommonUtils.launchActivity(context, MyChongZhiList.class);
                        break;
                    case 4:
                        CommonUtils.launchActivity(context, MyTiXianList.class);
                        break;
                    case 5:
                        CommonUtils.launchActivity(context, AccountManagmentActivity.class);
                        break;
                    default:
                        Toast.makeText(getContext(),"此功能暂时未开通",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop cancels a pending invite/client request, whose listeners would re-enable the row.
        rl_ci_view.setClickable(true);
    }

    private void initRefresh(View view) {
        pullToRefreshView = (PullToRefreshScrollViewExtend) view.findViewById(R.id.mycenter_pull_refresh_view);
        pullToRefreshView.setOnRefreshListener(this);
    }

    /**
     * The host calls this to refresh the page. It reloads the account figures and re-picks the
     * invitation or client icon and label, and does nothing while AppState.login is null.
     */
    public void cutPagerDo() {
        if (AppState.login != null) {
            getAccount(AppState.login.getCustomer().getAccountId());
            setMyInviteOrClient();
        }
    }


    /**
     * 初始化控件
     */
    private void initView(View view) {
        gv_group = (GridView) view.findViewById(R.id.gv_group);
        tv_mycenter_epd = (TextView) view.findViewById(R.id.tv_mycenter_epd);
        tv_property_statistics=(TextView) view.findViewById(R.id.tv_property_statistics);
        tv_ammount = (TextView) view.findViewById(R.id.tv_ammount);
        bt_recharge = (Button) view.findViewById(R.id.bt_recharge);
        bt_withdraw = (Button) view.findViewById(R.id.bt_withdraw);
        tv_explain=(TextView) view.findViewById(R.id.tv_explain);
        ky_money=(LinearLayout)view.findViewById(R.id.ky_money);

        // The greeting uses the stored context, which is why context is set before initView runs.
        tv_explain.setText("您好,"+ AppState.getUserName(context));

        iv_in_invitation = (ImageView) view.findViewById(R.id.iv_in_invitation);
        tv_in_invitation = (TextView) view.findViewById(R.id.tv_in_invitation);
        rl_ci_view = (RelativeLayout) view.findViewById(R.id.ll_in_invitation);
        // Runs after the icon and label views are found, because it writes to both of them.
        setMyInviteOrClient();
    }


    /**
     * Reads the employee field from the current AppState.login on each call, so calling it again
     * after a login change updates the row.
     */
    private void setMyInviteOrClient() {
        // An empty employee field shows the invitation icon and label, otherwise the customer ones.
        if (TextUtils.isEmpty(AppState.login.getCustomer().getEmployee())) {
            iv_in_invitation.setImageResource(R.drawable.invitation);
            tv_in_invitation.setText("我的邀请");
        } else {
            iv_in_invitation.setImageResource(R.drawable.customer);
            tv_in_invitation.setText("我的客户");
        }
    }

    /**
     * Queues a GsonRequest that parses the reply into MyAccount, and registers it with
     * RequestManager together with this fragment. EncodeParams builds the form for
     * VolleyUrl.GETACCOUNT from account_id, which is the passed id turned to text.
     */
    private void getAccount(final int amountId) {
        RequestManager.addRequest(new GsonRequest<MyAccount>(MyAccount.class, responseMyAccount(), errorMyAccount()) {
            @Override
            protected Map<String, String> getParams() {
                return new EncodeParams().add("account_id", amountId + "").build(VolleyUrl.GETACCOUNT);
            }
        }, this);
    }

    private Response.Listener<MyAccount> responseMyAccount() {

        return new Response.Listener<MyAccount>() {
            @Override
            public void onResponse(MyAccount response) {
                LogUtils.e(TAG+"this", new Gson().toJson(response));
                if (response != null) {
                    // Each field is turned to text with String.valueOf before the
                    // CommonUtils.isNull check; a null object becomes the text "null".
                    if (CommonUtils.isNull(String.valueOf(response.getAccount()))) {
                        LogUtils.d(TAG, "为空了");
                    } else {
                        if (CommonUtils.isNull(String.valueOf(response.getAccount().getEarnings()))) {
                            LogUtils.d(TAG, "为空了");
                        } else {
                            // Earnings are shown through FormateUtil.formatDouble.
                            tv_mycenter_epd.setText(String.valueOf(FormateUtil.formatDouble(new Double(response.getAccount().getEarnings()))));
                        }

                        if (CommonUtils.isNull(String.valueOf(response.getAccount().getFa()))
                                || CommonUtils.isNull(String.valueOf(response.getAccount().getAmount()))
                                || CommonUtils.isNull(String.valueOf(response.getAccount().getFreeze()))) {
                            LogUtils.d(TAG, "为空了");
                        } else {
                            Log.d(TAG,"response.getAccount().getFa() + response.getAccount().getAmount() + response.getAccount().getFreeze():++++"+FormateUtil.formatMoney(Double.valueOf(response.getAccount().getFa() + response.getAccount().getAmount() + response.getAccount().getFreeze())));
                           // Total assets is fa plus amount plus freeze, shown through
                           // String.valueOf without money formatting. For example, fa 100, amount
                           // 50 and freeze 25 show the sum 175. The log line above prints the same
                           // sum through formatMoney.
                           tv_property_statistics.setText(String.valueOf(response.getAccount().getFa() + response.getAccount().getAmount() + response.getAccount().getFreeze()));
                        }
                        if (CommonUtils.isNull(String.valueOf(response.getAccount().getAmount()))) {
                            LogUtils.d(TAG, "为空了");
                        } else {
                            // The available amount alone is shown in tv_ammount.
                            tv_ammount.setText(response.getAccount().getAmount() + "");
                        }

                        // This is set whenever the account object is present, even when the amount
                        // check above skipped the display.
                        myAmmount = String.valueOf(response.getAccount().getAmount());
                    }
                } else {
                    CommonUtils.showToast(activity, "获取个人信息失败，请刷新");
                }
                // The pull-to-refresh spinner is stopped whether or not the response is null.
                pullToRefreshView.onRefreshComplete();
            }

        };
    }

    /**
     * On a request failure it shows a long toast and stops the refresh spinner, so the user can
     * pull again.
     */
    protected Response.ErrorListener errorMyAccount() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "errorListener");
                Toast.makeText(getContext(),"网络好像出错了,请刷新重试",Toast.LENGTH_LONG).show();
                pullToRefreshView.onRefreshComplete();
            }
        };
    }

    private void getBankList(final int customId) {
        RequestManager.addRequest(new GsonRequest<BankList>(BankList.class, responseBankList(), errorBankList()) {
            @Override
            protected Map<String, String> getParams() {
                return new EncodeParams().add("customer_id", customId + "").add("query_flag", "1").add("page_index", "1").build(VolleyUrl.GETBANKLIST);
            }
        }, this);
    }

    private Response.Listener<BankList> responseBankList() {

        return new Response.Listener<BankList>() {
            @Override
            public void onResponse(BankList response) {
                LogUtils.e(TAG, new Gson().toJson(response));

            }

        };
    }



    protected Response.ErrorListener errorBankList() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "errorListener");
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_top_bar:
                Intent intent =new Intent(context,AccountManagmentActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_recharge:
                Intent recharge_intent =new Intent(context,RechargeWithdrawActivity.class);
                // Recharge mode passes no balance; only the withdraw path hands over myAmmount.
                recharge_intent.putExtra("STATE",RECHARGE);
                startActivity(recharge_intent);
                break;

            case R.id.bt_withdraw:
                // isNameCheck shows its own dialog and returns false when identity is not
                // verified, so no withdraw screen opens in that case.
                if (isNameCheck()) {
                    Intent withdraw_intent = new Intent(context, RechargeWithdrawActivity.class);
                    // The balance passed here is whatever the last account response stored, or
                    // null if none has arrived yet.
                    withdraw_intent.putExtra("myAmmount", myAmmount);
                    withdraw_intent.putExtra("STATE", WITHDRAW);
                    startActivity(withdraw_intent);
                }
                break;
            case R.id.ll_center_chengyinjijin: // 历史合同
                CommonUtils.launchActivity(context, ContractActivity.class);
                break;
            // Staff (non-empty employee) see their clients; other customers their invitations,
            // once a single investment of 1万元 has made them eligible (type4 1).
            case R.id.ll_in_invitation:
                boolean customer = TextUtils.isEmpty(AppState.login.getCustomer().getEmployee());
                // An ordinary customer whose type4 is not 1 only sees the eligibility dialog, and
                // the row stays clickable. Staff and eligible customers go on to a network
                // request.
                if (customer && AppState.login.getCustomer().getType4() != 1) {
                    new AlertDialog.Builder(getContext()).setMessage("单次投资满1万元可获得邀请好友的资格").setPositiveButton("好", null).create().show();
                } else {
                    // Disabled while the request is pending; the listeners re-enable it.
                    rl_ci_view.setClickable(false);
                    // The request listeners close the dialog later through dismissLoadingDialog.
                    CommonUtils.createLoadingDialog(getContext(), loadingDialog, "加载中").show();
                    if (customer) {
                        getInvite();
                    } else {
                        queryMyClient();
                    }
                }
                break;
            default:
                Toast.makeText(getContext(),"此功能暂时未开通",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Dismisses only when the dialog is showing, so a second call after it has closed does
     * nothing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //网络错误时重新恢复按钮的点击事件
    @Override
    protected Response.ErrorListener errorListener() {
        // Wraps the inherited error listener so that clickability is restored before the base
        // handling runs. queryMyClient and getInvite both pass this wrapper as their error
        // listener.
        final Response.ErrorListener listener = super.errorListener();
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rl_ci_view.setClickable(true);
                listener.onErrorResponse(error);
            }
        };
    }

    // 查询我的客户
    private void queryMyClient() {
        // Staff path: posts the employee number, with query_flag 1 and page_index 1, to
        // VolleyUrl.GET_CLIENT through the inherited executeRequest.
        executeRequest(
                new CustomJsonObjectRequest(Request.Method.POST,
                        new EncodeParams()
                                .add("number", AppState.login.getCustomer().getEmployee())
                                .add("query_flag", "1")
                                .add("page_index", String.valueOf("1"))
                                .build(VolleyUrl.GET_CLIENT), queryMyClientResponse(), errorListener()));
    }

    //查询我的客户请求成功
    private Response.Listener<JSONObject> queryMyClientResponse() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtils.v(TAG, jsonObject.toString());
                // Gson maps the whole reply onto Invite_list. A list with at least one entry opens
                // MyClientActivity; an empty or missing list opens ShowTwoDimensionCode instead.
                Invite_list il = mGson.fromJson(jsonObject.toString(), Invite_list.class);
                if (il.getInvite_list() != null && il.getInvite_list().size() > 0) {
                    CommonUtils.launchActivity(getContext(), MyClientActivity.class);
                } else {
                    CommonUtils.launchActivity(getContext(), ShowTwoDimensionCode.class);
                }
                // The row is made clickable again and the dialog closed only after the next screen
                // has been launched.
                rl_ci_view.setClickable(true);
                dismissLoadingDialog();
            }
        };
    }

    // 查询我的邀請
    private void getInvite() {
        // Customer path: posts the customer's account id as invite_id, with query_flag 1, to
        // VolleyUrl.GET_INVITE.
        executeRequest(
                new CustomJsonObjectRequest(Request.Method.POST,
                        new EncodeParams()
                                .add("query_flag", "1")
                                .add("invite_id", String.valueOf(AppState.login.getCustomer().getAccountId()))
                                .build(VolleyUrl.GET_INVITE), queryInviteResponse(), errorListener()));
    }

    //查询我的邀請请求成功
    private Response.Listener<JSONObject> queryInviteResponse() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtils.v(TAG, jsonObject);
                Invite_list il = mGson.fromJson(jsonObject.toString(), Invite_list.class);
                // For an int size, >= 1 is the same test as > 0 in the client handler. One or more
                // invitations opens MyInvatationActivity; otherwise ShowTwoDimensionCode opens.
                if (il.getInvite_list() != null && il.getInvite_list().size() >= 1) {
                    CommonUtils.launchActivity(getContext(), MyInvatationActivity.class);
                } else {
                    CommonUtils.launchActivity(getContext(), ShowTwoDimensionCode.class);
                }
                rl_ci_view.setClickable(true);
                dismissLoadingDialog();
            }
        };
    }

    //查询体验标产品
    private void getProductList() {
        executeRequest(new GsonRequest<ProductList>(ProductList.class, responseListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                return new EncodeParams()
                        .build(VolleyUrl.NOVICE_LIST);
            }
        });
    }

    private Response.Listener<ProductList> responseListener() {

        return new Response.Listener<ProductList>() {
            @Override
            public void onResponse(ProductList response) {
                if (response.getLoanList().size() > 0) {
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    intent.putExtra("LOAN_ID", response.getLoanList().get(0).getId());
                    intent.putExtra("IS_HONG", true);
                    intent.putExtra("ZRTYPE",3);
                    startActivity(intent);
                }
            }

        };
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-to-refresh reloads only the account figures; the invitation row's icon and label
        // are refreshed through cutPagerDo.
        getAccount(AppState.login.getCustomer().getAccountId());
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    /**
     * Returns true only when idAuthen equals 1. Otherwise it shows a dialog and returns false at
     * once, without waiting for an answer. Choosing the positive button opens
     * AccountManagmentActivity if idAuthen is still not 1 at that moment.
     */
    private boolean isNameCheck(){
        boolean isCheck=true;
        if (AppState.login.getCustomer().getIdAuthen() != 1) {
            new android.app.AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("您还未做过实名验证,不可提现")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (AppState.login.getCustomer().getIdAuthen() != 1) {
                                CommonUtils.launchActivity(context, AccountManagmentActivity.class);
                            }
                        }
                    })
                    .create()
                    .show();
            isCheck=false;
        }
        return isCheck;
    }
}

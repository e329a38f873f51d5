/*
 * A personal-centre screen that loads the logged-in customer's account figures into a
 * pull-to-refresh scroll view and turns taps into navigation to recharge, withdraw, bill, product
 * and invitation screens. onViewCreated wires the refresh view and child views, then starts an
 * account request and a bank-list request using ids from AppState.login. The account listener
 * fills the four balance views plus gift and points, and each path through the account request
 * ends the refresh spinner. The invite row disables itself while its request runs and is
 * re-enabled by the response listener, the wrapped errorListener, or onResume. All of this reads
 * AppState.login, so a logged-in customer must exist first.
 */
package com.norralix.xxjr.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.norralix.xxjr.activity.MyBillActivity;
import com.norralix.xxjr.activity.MyClientActivity;
import com.norralix.xxjr.activity.MyGuQuanSiMuActivity;
import com.norralix.xxjr.activity.MyHongBaoActivity;
import com.norralix.xxjr.activity.MyInvatationActivity;
import com.norralix.xxjr.activity.MyPanYingDaiActivity;
import com.norralix.xxjr.activity.ProductDetailActivity;
import com.norralix.xxjr.activity.RechargeWithdrawActivity;
import com.norralix.xxjr.activity.ShowTwoDimensionCode;
import com.norralix.xxjr.model.BankList;
import com.norralix.xxjr.model.Invite_list;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.model.MyAccount;
import com.norralix.xxjr.model.ProductList;
import com.norralix.xxjr.pop.BootomPopMenuWindow;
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

import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as both the pull-to-refresh listener and the one click handler for every clickable view
 * that initView registers, routing clicks by view id.
 */
public class Fragment_home_3_copy extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView>,
        View.OnClickListener {

    private static int safePoint = 1;
    private TextView safePointView;
    private Button congziView;
    private ProgressBar progressView;

    /**
     * Refresh container whose spinner is completed by the account listeners; onRefresh reloads
     * only the account, not the bank list.
     */
    private PullToRefreshScrollViewExtend pullToRefreshView;

    private static final String TAG = "Fragment_home_3";

    /**
     * Kept in a fixed order that the account listener indexes by position: 0 epd, 1 amount, 2 fa,
     * 3 freeze.
     */
    private TextView[] textViews;

    /**
     * Stays null until the first account response arrives, so recharge, withdraw and bill intents
     * started before that carry a null "myAmmount" extra.
     */
    private String myAmmount;

    private Login loginData;

    private Gson mGson = new Gson();

    private TextView tv_integral;

    private TextView experience_money;

    private ImageView iv_in_invitation;
    private TextView tv_in_invitation;

    /**
     * Anchor view for the bottom popup menu opened by the mycenter_suhui click.
     */
    private MyTabWeiget tabWeiget;
    private Context context;
    private RelativeLayout rl_ci_view;

    /**
     * Takes the tab widget that the popup menu is later shown below.
     */
    public Fragment_home_3_copy(MyTabWeiget tabWeiget) {
        this.tabWeiget = tabWeiget;
    }

    /**
     * Leaves tabWeiget null.
     */
    public Fragment_home_3_copy() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not applied against a
        // container.
        return inflater.inflate(R.layout.activity_my_center, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Context is cached here because initView and the click handlers use it to build dialogs
        // and intents.
        context = getActivity();
        initRefresh(view);

        initView(view);

        // Both requests read AppState.login without a null check, so the view must only be created
        // once a login exists.
        getAccount(AppState.login.getCustomer().getAccountId());
        getBankList(AppState.login.getCustomer().getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop cancels a pending invite/client request, whose listeners would re-enable the row.
        rl_ci_view.setClickable(true);
    }

    /**
     * Re-runs the account and bank-list loads and refreshes the name and invite label; unlike
     * onViewCreated it does nothing when no login is stored.
     */
    public void cutPagerDo() {
        if (AppState.login != null) {
            getAccount(AppState.login.getCustomer().getAccountId());
            getBankList(AppState.login.getCustomer().getId());
            tvUserName.setText(AppState.getUserName(context));
            setMyInviteOrClient();
        }
    }

    private TextView tvUserName;
    private ScrollView mycenter_empty;

    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        tv_integral = (TextView) view.findViewById(R.id.tv_integral_s);

        experience_money = (TextView) view.findViewById(R.id.experience_money);

        // The order here fixes the indexes that responseMyAccount writes to.
        textViews = new TextView[] { (TextView) view.findViewById(R.id.mycenter_epd),
                (TextView) view.findViewById(R.id.mycenter_amount), (TextView) view.findViewById(R.id.mycenter_fa),
                (TextView) view.findViewById(R.id.mycenter_freeze), };
        // 隐藏可用余额
        view.findViewById(R.id.mycenter_amount_layout).setVisibility(View.GONE);
        // 净值
        view.findViewById(R.id.mycenter_fa_layout).setOnClickListener(this);

        // The balance row opens the bill screen; the net-value and freeze rows registered above
        // have no case in onClick, so their taps do nothing.
        view.findViewById(R.id.ll_account_balance).setOnClickListener(this);
        // 待收收益
        view.findViewById(R.id.mycenter_freeze_layout).setOnClickListener(this);
        // 充值
        view.findViewById(R.id.mycenter_congzi).setOnClickListener(this);
        // 提现
        view.findViewById(R.id.mycenter_tixian).setOnClickListener(this);
        // 速回
        view.findViewById(R.id.mycenter_suhui).setOnClickListener(this);
        // 磐盈贷
        view.findViewById(R.id.ll_center_pangyingdai).setOnClickListener(this);
        // 股权私募
        view.findViewById(R.id.ll_center_guquansimu).setOnClickListener(this);
        // 橙银基金
        view.findViewById(R.id.ll_center_chengyinjijin).setOnClickListener(this);
        // 我的红包
        view.findViewById(R.id.ll_center_wodehongbao).setOnClickListener(this);
        // 速回
        view.findViewById(R.id.mycenter_suhui).setOnClickListener(this);

        view.findViewById(R.id.go_account_managent).setOnClickListener(this);

        iv_in_invitation = (ImageView) view.findViewById(R.id.iv_in_invitation);
        tv_in_invitation = (TextView) view.findViewById(R.id.tv_in_invitation);
        rl_ci_view = (RelativeLayout) view.findViewById(R.id.ll_in_invitation);
        rl_ci_view.setOnClickListener(this);

        // Must run after the two invitation views above are found, since it sets their icon and
        // text.
        setMyInviteOrClient();

        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvUserName.setText(AppState.getUserName(context));

        mycenter_empty = (ScrollView) view.findViewById(R.id.mycenter_empty);

        view.findViewById(R.id.ll__rookie_experience).setOnClickListener(this);
    }

    /**
     * Chooses the row's label from the customer's employee field: an empty value shows the
     * invitation icon and text, anything else shows the customer icon and text, matching the
     * branch onClick takes for the same row.
     */
    private void setMyInviteOrClient() {

        if (TextUtils.isEmpty(AppState.login.getCustomer().getEmployee())) {
            iv_in_invitation.setImageResource(R.drawable.invitation);
            tv_in_invitation.setText("我的邀请");
        } else {
            iv_in_invitation.setImageResource(R.drawable.customer);
            tv_in_invitation.setText("我的客户");
        }

    }

    /**
     * 初始化刷新方法
     */
    private void initRefresh(View view) {
        // The cast requires the layout's refresh view to be the extended scroll-view variant.
        pullToRefreshView = (PullToRefreshScrollViewExtend) view.findViewById(R.id.mycenter_pull_refresh_view);
        pullToRefreshView.setOnRefreshListener(this);
    }

    /**
     * 获得帐号情况
     */
    private void getAccount(final int amountId) {
        // The fragment is passed as the second argument along with the request; the anonymous
        // subclass supplies the form parameters.
        RequestManager.addRequest(new GsonRequest<MyAccount>(MyAccount.class, responseMyAccount(), errorMyAccount()) {
            @Override
            protected Map<String, String> getParams() {
                // The parameter is labelled amountId but carries the account id, sent as a string
                // by prefixing an empty string.
                return new EncodeParams().add("account_id", "" + amountId).build(VolleyUrl.GETACCOUNT);
            }
        }, this);
    }

    /**
     * Writes the response into the views in two passes, with the spinner completed between them;
     * the second pass re-checks the account before filling gift and points.
     */
    private Response.Listener<MyAccount> responseMyAccount() {
        return new Response.Listener<MyAccount>() {
            @Override
            public void onResponse(MyAccount response) {

                LogUtils.e("Fragment_home_3this", new Gson().toJson(response));
                if (response != null) {
                    // String.valueOf turns a null account into the text "null" before it reaches
                    // CommonUtils.isNull, so that helper sees a string, not a null reference.
                    if (CommonUtils.isNull(String.valueOf(response.getAccount()))) {
                        LogUtils.d(TAG,"为空了");
                    } else {
                        // The available balance goes into both the epd view and the hidden amount
                        // view.
                        textViews[0].setText("" + response.getAccount().getAmount());
                        textViews[1].setText("" + response.getAccount().getAmount());
                        myAmmount = String.valueOf(response.getAccount().getAmount());
                        // The net total is shown only when all three parts pass the check; if any
                        // one fails, the fa view keeps its previous text.
                        if (CommonUtils.isNull(String.valueOf(response.getAccount().getFa()))
                                || CommonUtils.isNull(String.valueOf(response.getAccount().getAmount()))
                                || CommonUtils.isNull(String.valueOf(response.getAccount().getFreeze()))) {
                            LogUtils.d(TAG,"为空了");
                        } else {
                            // Net value is the sum of fa, amount and freeze before formatting; for
                            // example fa 100, amount 50 and freeze 20 give formatMoney(170).
                            textViews[2].setText(FormateUtil.formatMoney((response.getAccount().getFa() + response
                                    .getAccount().getAmount() + response.getAccount().getFreeze())));

                        }
                        if (CommonUtils.isNull(String.valueOf(response.getAccount().getEarnings()))) {
                            LogUtils.d(TAG,"为空了");
                        } else {
                            textViews[3].setText(FormateUtil.formatMoney(response.getAccount().getEarnings()));
                        }
                    }
                    // Completed here once the balance fields have been written, whether or not the
                    // account passed the check.
                    pullToRefreshView.onRefreshComplete();

                    // Gift and points are written only after the spinner has been stopped, and
                    // each one is skipped on its own if its check fails.
                    if (CommonUtils.isNull(String.valueOf(response.getAccount()))) {
                        LogUtils.d(TAG,"为空了");
                    } else {
                        if (CommonUtils.isNull(String.valueOf(response.getAccount().getGift()))) {
                            LogUtils.d(TAG,"为空了");
                        } else {
                            experience_money.setText(FormateUtil.formatMoney(response.getAccount().getGift()));
                        }
                        if (CommonUtils.isNull(String.valueOf(response.getAccount().getMark()))) {
                            LogUtils.d(TAG,"为空了");
                        } else {
                            tv_integral.setText(String.valueOf(response.getAccount().getMark()));
                        }
                    }
                } else {
                    // A null response shows a toast and completes the refresh spinner.
                    CommonUtils.showToast(activity, "获取个人信息失败，请刷新");
                    pullToRefreshView.onRefreshComplete();
                }

            }
        };
    }

    /**
     * On any network error it shows a long toast and stops the spinner, so a failed pull does not
     * leave the refresh running.
     */
    protected Response.ErrorListener errorMyAccount() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "errorListener");
                Toast.makeText(getContext(), "网络好像出错了,请刷新重试", Toast.LENGTH_LONG).show();

                pullToRefreshView.onRefreshComplete();
            }
        };
    }

    /**
     * 查询银行卡数量
     */
    private void getBankList(final int customId) {
        // Requests page 1 with query_flag 1 for this customer; the result is only logged, and no
        // view reads it.
        RequestManager.addRequest(new GsonRequest<BankList>(BankList.class, responseBankList(), errorBankList()) {
            @Override
            protected Map<String, String> getParams() {
                return new EncodeParams().add("customer_id", "" + customId).add("query_flag", "1")
                        .add("page_index", "1").build(VolleyUrl.GETBANKLIST);
            }
        }, this);
    }

    /**
     * Logs the bank list as JSON and changes no state.
     */
    private Response.Listener<BankList> responseBankList() {
        return new Response.Listener<BankList>() {
            @Override
            public void onResponse(BankList response) {
                LogUtils.e(TAG, new Gson().toJson(response));
            }
        };
    }

    /**
     * Unlike errorMyAccount it does not touch the refresh view, because only the account request
     * drives the spinner.
     */
    protected Response.ErrorListener errorBankList() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "网络好像出错了,请刷新重试", Toast.LENGTH_LONG).show();
                LogUtils.d(TAG, "errorListener");
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection falls through to the base class.
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mycenter_congzi:
                // 充值
                Intent intent = new Intent(context, RechargeWithdrawActivity.class);
                // Passes the cached balance string so the recharge screen can show it; RECHARGE
                // picks the recharge mode on the same activity that withdraw uses.
                intent.putExtra("myAmmount", myAmmount);
                intent.putExtra("STATE", RECHARGE);
                startActivity(intent);
                break;
            case R.id.mycenter_tixian:
                // 提现
                if (isNameCheck()) {
                    // Reached only when isNameCheck returns true, meaning the customer is not a
                    // test account and has passed identity checks.
                    Intent intent1 = new Intent(context, RechargeWithdrawActivity.class);
                    intent1.putExtra("myAmmount", myAmmount);
                    intent1.putExtra("STATE", WITHDRAW);
                    startActivity(intent1);
                }
                break;
            case R.id.go_account_managent:
                // 进入账户管理详情
                Intent intent2 = new Intent(context, AccountManagmentActivity.class);
                // Started with request code 1 so that a result can be returned to this fragment.
                startActivityForResult(intent2, 1);
                break;
            case R.id.ll_account_balance:
                // 进入账户余额（净值）
                Intent intent3 = new Intent(context, MyBillActivity.class);
                intent3.putExtra("myAmmount", myAmmount);
                startActivity(intent3);
                break;
            case R.id.ll__rookie_experience: // 新手体验
                // Does not open a screen directly; the novice-product response decides whether
                // anything opens.
                getProductList();
                break;
            case R.id.ll_center_pangyingdai: // 磐盈贷
                CommonUtils.launchActivity(context, MyPanYingDaiActivity.class);
                break;
            case R.id.ll_center_guquansimu: // 股权私募
                CommonUtils.launchActivity(context, MyGuQuanSiMuActivity.class);
                break;
            case R.id.mycenter_suhui:
                // The popup window is built anew on every tap, so no popup state is kept between
                // clicks.
                PopupWindow pop = new BootomPopMenuWindow(context);
                // 设置背景变换
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                // Dims the host window to 70% opacity while the popup is open; the dismiss
                // listener sets it back to fully opaque.
                params.alpha = 0.7f;
                getActivity().getWindow().setAttributes(params);
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                        params.alpha = 1f;
                        getActivity().getWindow().setAttributes(params);
                    }
                });
                pop.setAnimationStyle(R.style.window_animation);
                // Dropped below the tab widget passed to the constructor.
                pop.showAsDropDown(tabWeiget);
                break;

            case R.id.ll_center_chengyinjijin: // 橙银基金

                CommonUtils.launchActivity(context, ContractActivity.class);
                break;

            case R.id.ll_center_wodehongbao: // 我的红包

                CommonUtils.launchActivity(context, MyHongBaoActivity.class);
                break;

            case R.id.ll_in_invitation:// 我的邀请id
                // Same employee test as setMyInviteOrClient, so the action always matches the
                // label shown on the row.
                if(TextUtils.isEmpty(AppState.login.getCustomer().getEmployee())){
                    // Ordinary customers without type4 equal to 1 get an explanatory dialog
                    // instead of a request, and the row stays clickable.
                    if (AppState.login.getCustomer().getType4() != 1) {
                        new AlertDialog.Builder(getContext()).setMessage("单次投资满1万元可获得邀请好友的资格").setPositiveButton("好", null).create().show();
                    } else {
                        // The row is disabled before the request so repeated taps cannot queue
                        // duplicate requests; the response listener or errorListener re-enables
                        // it.
                        rl_ci_view.setClickable(false);
                        CommonUtils.createLoadingDialog(getContext(), loadingDialog, "加载中").show();
                        getInvite();
                    }
                }else{
                    // Employees query their client list instead of invitations, with the same
                    // disable-and-load pattern.
                    rl_ci_view.setClickable(false);
                    CommonUtils.createLoadingDialog(getContext(), loadingDialog, "加载中").show();
                    queryMyClient();
                }
                break;
        }
    }

    /**
     * Checks isShowing first so that a response arriving after the dialog has closed does not call
     * dismiss again.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Wraps the base class's error listener so the invite row is clickable again before the base
     * handling runs; getProductList also uses this wrapper.
     */
    @Override
    protected Response.ErrorListener errorListener() {
        final Response.ErrorListener base = super.errorListener();
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without this, a failed invite or client request would leave the row disabled
                // until onResume.
                rl_ci_view.setClickable(true);
                base.onErrorResponse(error);
            }
        };
    }

    /**
     * Uses the employee number as the query key, asking for page 1 with query_flag 1.
     */
    private void queryMyClient() {
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams()
                .add("number", AppState.login.getCustomer().getEmployee()).add("query_flag", "1")
                .add("page_index", String.valueOf("1")).build(VolleyUrl.GET_CLIENT), queryMyClientResponse(),
                errorListener()));
    }

    /**
     * A non-empty client list opens the client screen; a null or empty list opens the QR-code
     * screen, and in both cases the row is re-enabled and the loading dialog closed.
     */
    private Response.Listener<JSONObject> queryMyClientResponse() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtils.v(TAG, jsonObject.toString());
                Invite_list il = mGson.fromJson(jsonObject.toString(), Invite_list.class);
                // The null check comes first because Gson leaves the list null when the JSON has
                // no such field.
                if (il.getInvite_list()!=null&&il.getInvite_list().size() > 0) {
                    CommonUtils.launchActivity(getContext(), MyClientActivity.class);
                } else {
                    CommonUtils.launchActivity(getContext(), ShowTwoDimensionCode.class);
                }
                rl_ci_view.setClickable(true);
                dismissLoadingDialog();
            }
        };
    }

    /**
     * For ordinary customers the account id is sent as invite_id.
     */
    private void getInvite() {
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams().add("query_flag", "1")
                .add("invite_id", String.valueOf(AppState.login.getCustomer().getAccountId()))
                .build(VolleyUrl.GET_INVITE), queryInviteResponse(), errorListener()));
    }

    /**
     * Same shape as the client listener, but a non-empty list opens the invitation screen.
     */
    private Response.Listener<JSONObject> queryInviteResponse() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtils.v(TAG, jsonObject);
                Invite_list il = mGson.fromJson(jsonObject.toString(), Invite_list.class);
                // size() >= 1 is the same test as size() > 0 in the client listener.
                if (il.getInvite_list()!=null&&il.getInvite_list().size() >= 1) {
                    CommonUtils.launchActivity(getContext(), MyInvatationActivity.class);
                } else {
                    CommonUtils.launchActivity(getContext(), ShowTwoDimensionCode.class);
                }
                rl_ci_view.setClickable(true);
                dismissLoadingDialog();
            }
        };
    }

    /**
     * 请求新人体验标
     */
    private void getProductList() {
        // Sends no parameters beyond what EncodeParams builds for the novice-list endpoint, and
        // failures go through the wrapped errorListener.
        executeRequest(new GsonRequest<ProductList>(ProductList.class, responseListener(), errorListener()) {

            @Override
            protected Map<String, String> getParams() {
                return new EncodeParams().build(VolleyUrl.NOVICE_LIST);
            }
        });
    }

    /**
     * Opens the detail page for the first novice product only.
     */
    private Response.Listener<ProductList> responseListener() {
        return new Response.Listener<ProductList>() {
            @Override
            public void onResponse(ProductList response) {
                // With an empty list nothing happens and no message is shown; a null list would
                // throw here.
                if (response.getLoanList().size() > 0) {
                    /** 跳转界面 */
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    // The first loan's id, together with IS_HONG true and ZRTYPE 3, tells the
                    // detail screen which product and mode to show.
                    intent.putExtra("LOAN_ID", response.getLoanList().get(0).getId());
                    intent.putExtra("IS_HONG", true);
                    intent.putExtra("ZRTYPE", 3);

                    startActivity(intent);

                }
            }
        };
    }

    /**
     * A pull reloads only the account; its listeners are what end the spinner.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getAccount(AppState.login.getCustomer().getAccountId());
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    /**
     * Values of the "STATE" extra sent to RechargeWithdrawActivity.
     */
    public static final int RECHARGE = 1;
    public static final int WITHDRAW = 2;

    /**
     * Returns true only for a non-test account whose idAuthen equals 1; in every other case it
     * shows a dialog and returns false, so the caller does not open the withdraw screen.
     */
    private boolean isNameCheck() {
        boolean isNameCheck = false;
        // The test-account check comes first, so a test account is blocked even if it is
        // identity-verified.
        if (AppState.login.getCustomer().getNonAccount() == 1) {
            new AlertDialog.Builder(context).setTitle("提示").setMessage("测试账号,不可提现").setPositiveButton("确定", null)
                    .create().show();
        } else if (AppState.login.getCustomer().getIdAuthen() == 1) {
            isNameCheck = true;
        } else {
            new AlertDialog.Builder(context).setTitle("提示").setMessage("您还未做过实名验证,不可提现").setNegativeButton("取消", null)
                    .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-reads idAuthen when the button is tapped, so the account screen
                            // opens only if the customer is still unverified at that moment.
                            if (AppState.login.getCustomer().getIdAuthen() != 1) {
                                CommonUtils.launchActivity(context, AccountManagmentActivity.class);
                            }
                        }
                    }).create().show();
        }
        // Dialog buttons act later and never change this value.
        return isNameCheck;
    }

}

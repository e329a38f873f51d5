/*
 * Lets a logged-in customer invest in one loan. It reads a ProductDetail from the launching intent
 * and loads the account balance and investment flags from the server. It recomputes the payable
 * amount and expected earnings each time the amount or red-packet field changes. On confirm it
 * runs a chain of local checks and then opens a transaction-password dialog; a correct password
 * sends the bid, and a success response closes the screen. Loans with a positive origId add
 * interest owed to the transferor to the payment, and all others pay principal only.
 */
package com.norralix.xxjr.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.model.MyAccount;
import com.norralix.xxjr.model.ProductDetail;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.utils.ParamBuildUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.RequestManager;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资Actionactivity界面
 */
public class BidActionActivityXin extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BidActionActivityXin";

    private ProductDetail productDetail;

    /**
     * Balance taken from the account response; it stays null until that response arrives and is
     * compared with the entered amount on confirm.
     */
    private Double ammountMoney;////可用余额
    private CheckBox cb_hongbao;
    //红包钱
    private TextView tv_honbao;
    private TextView tv_userhongbao;
    //红包输入金额
    private EditText et_hongbao;
    /**
     * Upper limit that juedgeHobaoInput checks the red-packet input against; it starts at -1.
     */
    private double hongbaoBalance = -1;

    private EditText bidAmountView;
    private TextView realpayView,// 实际支付textview后面有元
            availableView,//可用余额
            restView,//剩余本金
            maygetView,//可获收益textview后面有元
            tianYingbao;

    private CheckBox checkbox;
    /**
     * realPay and mayget hold the strings last shown on screen. bidPrincipal is the raw amount
     * text copied at confirm time and sent as bid_principal.
     */
    private String realPay, mayget, bidPrincipal;
    /**
     * bidAmount is sent as bid_amount: principal plus transferor interest on the transfer path,
     * principal alone otherwise. bidRest is the unfunded remainder from blindData and is the upper
     * bound checked on confirm.
     */
    private double bidAmount, bidRest;
    /**
     * type is copied from the loan's origId; above zero selects lawBid and the transfer texts,
     * otherwise normalBid. remains is only set on the transfer path and drives the rate table in
     * lawBid.
     */
    private int type, loanId, productId, customerId, accountId, sellerId, remains;
    private Gson mGson = new Gson();
    private EditText etDialogPassword;
    /**
     * WithdrawDialog is built anew by checkTpassDialog2 and read by closeWithdrawDialog and
     * restoreNexttepClicable.
     */
    private Dialog mloadingDialog, WithdrawDialog;
    private Context context;
    private TextView tv_explain_center;
    private TextView tv_usable_ammount;
    private LinearLayout ll_xieyi;
    //是否需要确定协议
    private boolean agreementState = false;
    //是否是员工投标
    private boolean employee = false;
    private Button nextTepButton;
    private LinearLayout ll_racharge;
    /**
     * -1 means the account response has not filled the flag, and confirm refuses to continue while
     * either flag is -1. A value of 1 blocks a repeat investment in the matching confirm checks.
     */
    private int clientType = -1;
    private int clientType1 = -1;
    private LinearLayout ll_et;
    private int hongBaoType = 0;//0表示不用红包 1表示用红包


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_action);
        context = this;
        setActionBar(getActionBar(), AppState.getUserName(this));
        // The call order matters. initViews reads productDetail before initTx uses it, and
        // inithongbao binds et_hongbao, which setrealpayView reads. blindData then sets type
        // before initEvent's watcher branches on it.
        initViews();
        inithongbao();
        // The request is asynchronous, so ammountMoney and the client flags stay unset until its
        // listener runs, possibly after the user has started typing.
        getAccount(AppState.login.getCustomer().getAccountId());
        blindData();
        initEvent();
        LogUtils.v("TAG", productDetail.getLoan().getCategoryId() + "");
        initBiaoState();
    }

    private void initViews() {
        //判断是否员工投标
        if (!TextUtils.isEmpty(AppState.login.getCustomer().getEmployee())) {
            employee = true;
        }
        Intent intent = getIntent();
        ll_racharge = (LinearLayout) findViewById(R.id.ll_racharge);
        ll_racharge.setOnClickListener(this);
        // Same extra key that onSaveInstanceState and onRestoreInstanceState use.
        productDetail = (ProductDetail) intent.getSerializableExtra("PRODUCT_DETAIL");
        bidAmountView = (EditText) findViewById(R.id.bidaction_amount);
        availableView = (TextView) findViewById(R.id.bidaction_available);
        restView = (TextView) findViewById(R.id.bidaction_rest);
        realpayView = (TextView) findViewById(R.id.bidaction_realpay);
        maygetView = (TextView) findViewById(R.id.bidaction_mayget);

        ll_xieyi = (LinearLayout) findViewById(R.id.ll_xieyi);

        tianYingbao = (TextView) findViewById(R.id.bidaction_protocol);
        tv_explain_center = (TextView) findViewById(R.id.tv_explain_center);
        tv_usable_ammount = (TextView) findViewById(R.id.tv_usable_ammount);
        // Must run after productDetail is assigned above, because initTx dereferences getDebit().
        initTx();
    }

    private void initTx() {
        //对投资金额和提示文字进行添加设置
        ll_xieyi.setVisibility(View.GONE);
        findViewById(R.id.ll_hongbao).setVisibility(View.GONE);
        if (CommonUtils.isNull(String.valueOf(productDetail.getDebit().getProductId()))) {
            LogUtils.d(TAG, "为空了");
        } else {
            // Product id 9 changes both the balance label and the hint, and id 10 puts the bid
            // unit into the hint. Any other id keeps the layout text.
            if (productDetail.getDebit().getProductId() == 9) {
                tv_usable_ammount.setText("可用余额(元)");
                tv_explain_center.setText("投资金额为1000元只并且能投资一次");
            } else if (productDetail.getDebit().getProductId() == 10) {
                // Example: with a bid unit of 100, the hint reads the formatted 100 followed by
                // the integer-multiple text.
                tv_explain_center.setText("投资金额为" + FormateUtil.formatMoney(new Double(productDetail.getLoan().getProduct().getBidUnit())) + "元的整数倍");
            }
        }
    }

    private void createPassDialog() {
        // The button labelled confirm is the negative one and opens PhoneCheckActivity with state
        // 2. The one labelled cancel has no listener and only closes the dialog.
        new AlertDialog.Builder(context).setTitle("提示")
                .setMessage("前往设置交易密码")
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, PhoneCheckActivity.class);
                        intent.putExtra("state", 2);
                        // Request code 1 makes onActivityResult reload the customer, so getHasTp
                        // reflects a newly set password.
                        startActivityForResult(intent, 1);
                    }
                })
                .setPositiveButton("取消", null).create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return under request code 1, from password setup or the auto-transfer page, triggers
        // a reload regardless of resultCode.
        if (requestCode == 1) {
            getlogin();
        }
    }

    /**
     * 获取用户信息
     */
    private void getlogin() {
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams()
                .add("customer_id", "" + AppState.login.getCustomer().getId()).build("get_customer"), responseGetLogin(), errorListener()));
    }

    private Response.Listener<JSONObject> responseGetLogin() {

        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.v(TAG, "login" + response);
                if (response != null) {
                    // The whole response is mapped onto Login and replaces AppState.login, which
                    // getHasTp and checkYibao later read. A null response leaves the old login in
                    // place.
                    Login login = mGson.fromJson(response.toString(), Login.class);
                    AppState.login = login;
                }

            }
        };
    }


    private void initBiaoState() {
        // Category 0 gets a zero template that also names the transferor interest; every other
        // category shows only payment and principal.
        realpayView.setText(productDetail.getLoan().getCategoryId() == 0 ? Html.fromHtml("实际支付:<font color='#E94335'>0</font>元本金：<font color='#E94335'>0</font>付转让人利息:<font color='#E94335'>0</font>元") : Html.fromHtml("实际支付:<font color='#E94335'>0</font>元 本金：<font color='#E94335'>0</font>元"));
        maygetView.setText(Html.fromHtml("预计收益 ￥:<font color='#E94335'>0</font>元"));
        // Both branches hide the agreement row; only agreementState differs, false for category 2
        // and true otherwise.
        if (productDetail.getLoan().getCategoryId() == 2) {
            ll_xieyi.setVisibility(View.GONE);
            agreementState = false;
        } else {
            ll_xieyi.setVisibility(View.GONE);
            agreementState = true;
        }

    }

    private void inithongbao() {
        cb_hongbao = (CheckBox) findViewById(R.id.cb_hongbao);
        tv_honbao = (TextView) findViewById(R.id.tv_honbao);
        tv_userhongbao = (TextView) findViewById(R.id.tv_userhongbao);
        et_hongbao = (EditText) findViewById(R.id.et_hongbao);
        ll_et = (LinearLayout) findViewById(R.id.ll_et);
        // INVISIBLE rather than GONE keeps the row's space reserved, so ticking the box does not
        // shift the layout.
        ll_et.setVisibility(View.INVISIBLE);
        tv_userhongbao.setText(Html.fromHtml("￥<font color='#FF6600'>0</font>元"));
        cb_hongbao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_et.setVisibility(View.VISIBLE);
                } else {
                    ll_et.setVisibility(View.INVISIBLE);
                    // Clearing the text fires the watcher below, which resets hongBaoType and
                    // recomputes the totals without a deduction.
                    et_hongbao.setText("");
                    hongBaoType = 0;

                }
            }
        });

        et_hongbao.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Double input;
                if (TextUtils.isEmpty(et_hongbao.getText().toString())) {
                    tv_userhongbao.setText(Html.fromHtml("￥<font color='#FF6600'>0.00</font>+元"));
                    hongBaoType = 0;
                } else {
                    // The field must hold text that parses as a double; parseDouble throws
                    // NumberFormatException otherwise.
                    input = Double.parseDouble(et_hongbao.getText().toString());
                    tv_userhongbao.setText(Html.fromHtml("￥<font color='#FF6600'>" + FormateUtil.formatMoney(input) + "</font>"));
                    //红包有效
                    hongBaoType = 1;
                }
                // The bid amount is re-read so the totals reflect the new deduction;
                // setrealpayView reads the red-packet text itself.
                double  money;
                if(TextUtils.isEmpty(bidAmountView.getText().toString())){
                    money = 0;
                }else{
                    money = Double.parseDouble(bidAmountView.getText().toString());
                }
                // Same split as the amount watcher: transfer loans go through lawBid, others
                // through normalBid.
                if (type > 0) {
                    lawBid(money);
                } else {
                    normalBid(money);
                }

            }


        });
    }

    /**
     * 获取客户账户信息
     */
    private void getAccount(final int accountId) {

        loadingDialog = CommonUtils.createLoadingDialog(context, loadingDialog, "加载中");
        // Reuses the inherited loadingDialog field and stops the back key from cancelling it while
        // shown.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        RequestManager.addRequest(new GsonRequest<MyAccount>(MyAccount.class, responseMyAccount(), errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                // The account id is encoded under the GETACCOUNT action, and GsonRequest parses
                // the reply into MyAccount.
                return new EncodeParams().add("account_id", "" + accountId).build(VolleyUrl.GETACCOUNT);
            }
        }, this);

    }

    private Response.Listener<MyAccount> responseMyAccount() {
        return new Response.Listener<MyAccount>() {

            @Override
            public void onResponse(MyAccount response) {
                loadingDialog.dismiss();

                LogUtils.e("BidActionActivityXinaccount : ", new Gson().toJson(response));
                if (response != null) {
                    ammountMoney = response.getAccount().getAmount();
                    // The account's type and type1 become clientType and clientType1, the one-time
                    // flags checked on confirm.
                    clientType = response.getAccount().getType();
                    clientType1 = response.getAccount().getType1();
                    LogUtils.v(TAG, response.getAccount().getType1() + "TYPE1");
                    setAvailableView();
                } else {
                    // With a null response both flags stay -1, so confirm keeps reporting a data
                    // refresh failure.
                    CommonUtils.showToast(activity, "获取个人信息失败，请刷新");
                }

            }
        };
    }

    @Override
    protected void onclickLeft() {
        super.onclickLeft();
        finish();
    }

    private void blindData() {
        // origId decides the path for the whole screen, so it is read once here and kept in type.
        type = productDetail.getLoan().getOrigId();
        loanId = productDetail.getLoan().getId();
        productId = productDetail.getDebit().getProductId();
        customerId = AppState.login.getCustomer().getId();
        accountId = AppState.login.getCustomer().getAccountId();
        if (type > 0) {
            // Transfer path: bidRest is the principal not yet bought, e.g. 50000 with 20000
            // already bid leaves 30000. remains and the transferor as seller are set only in this
            // branch.
            bidRest = productDetail.getLoan().getPrincipal() - productDetail.getLoan().getBidPrincipal();
            remains = productDetail.getLoan().getRemains();
            sellerId = productDetail.getLoan().getTransferorId();
        } else {
            // Plain path: an amount of 100000 with 40000 already bid gives a bidRest of 60000, and
            // the debtor is the seller.
            bidRest = productDetail.getLoan().getAmount() - productDetail.getLoan().getBidAmount();
            sellerId = productDetail.getDebit().getDebtor().getId();

        }
        setrestView(bidRest);
    }

    private void addBid() {
        // Both branches post the same fields, except that non-employee bids add is_guest=1.
        if(!employee)
        {
            CommonUtils.createLoadingDialog(activity, loadingDialog, "投标中...").show();
            // bid_amount carries the computed bidAmount, which includes transferor interest on the
            // transfer path. bid_principal is the raw text entered. The red-packet deduction shown
            // on screen is not part of the request.
            executeRequest(new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams()
                    .add("type", "" + type)
                    .add("loan_id", "" + loanId)
                    .add("bid_amount", "" + bidAmount)
                    .add("bid_principal", "" + bidPrincipal)
                    .add("seller_id", "" + sellerId)
                    .add("account_id", "" + accountId)
                    .add("customer_id", "" + customerId)
                    .add("product_id", "" + productId)
                    .add("is_guest", "1")
                    .build(VolleyUrl.ADDBID), responseAddBidListener(), errorListenerCheckTpss()));
        }else  if (employee) {
            CommonUtils.createLoadingDialog(activity, loadingDialog, "投标中...").show();
            executeRequest(new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams()
                    .add("type", "" + type)
                    .add("loan_id", "" + loanId)
                    .add("bid_amount", "" + bidAmount)
                    .add("bid_principal", "" + bidPrincipal)
                    .add("seller_id", "" + sellerId)
                    .add("account_id", "" + accountId)
                    .add("customer_id", "" + customerId)
                    .add("product_id", "" + productId)
                    .build(VolleyUrl.ADDBID), responseAddBidListener(), errorListenerCheckTpss()));
        }
    }

    private Response.Listener<JSONObject> responseAddBidListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.e("BidActionActivityXin", "AddBid" + response.toString());
                    // An sc of "0" means success, and both activity and this are finished. Any
                    // other code shows the server msg and leaves the screen open.
                    if ("0".equals(response.getString("sc"))) {
                        activity.finish();
                        CommonUtils.showToast(activity, "投资成功");
                        finish();
                    } else {
                        CommonUtils.showToast(activity, "投资失败：" + response.getString("msg"));
                    }
                    loadingDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void closeWithdrawDialog() {
        if (WithdrawDialog.isShowing()) {
            WithdrawDialog.dismiss();
        }
    }

    private void checkTPass(String tpass) {
        // Shows a loading dialog, then posts the password with the customer id; the result goes to
        // the two listeners below.
        CommonUtils.createLoadingDialog(activity, loadingDialog, "验证中...").show();
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams()
                .add("trans_passwd", tpass)
                .add("customer_id", "" + customerId)
                .build(VolleyUrl.CHECKTPASS), responseCheckTPassListener(), errorListenerCheckTpss()));
    }

    //检查密码
    private Response.ErrorListener errorListenerCheckTpss() {
        // Shared by checkTPass and addBid. A network failure at either step shows the error, hides
        // loading and lets the password dialog's next button be pressed again.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show();
                LogUtils.e(getActivityName(), error.toString());
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                restoreNexttepClicable();
            }
        };

    }

    private Response.Listener<JSONObject> responseCheckTPassListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading dialog closes first so that addBid can open its own.
                dissmissLoadingDialog();
                try {
                    LogUtils.e("BidActionActivityXin", "CHECKTPASS" + response.toString());
                    if ("0".equals(response.getString("sc"))) {
                        // A correct password closes the password dialog before the bid is sent;
                        // addBid is the only continuation.
                        closeWithdrawDialog();
                        addBid();
                        CommonUtils.showToast(activity, "交易密码正确");
                    } else {
                        CommonUtils.showToast(activity, response.getString("msg") + " ");
                        // A rejected password keeps the dialog open, puts the server message on
                        // the field and re-enables the next-step button.
                        etDialogPassword.setError(response.getString("msg"));
                        restoreNexttepClicable();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void dissmissLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected Response.ErrorListener errorListener1() {
        // Same cleanup as errorListenerCheckTpss, without the toast.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "errorListener");
                dissmissLoadingDialog();
                restoreNexttepClicable();
            }
        };

    }

    private void initEvent() {
        bidAmountView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                double money;
                // Empty text counts as 0, so clearing the field resets both totals to zero.
                if(TextUtils.isEmpty(bidAmountView.getText().toString())){
                    money = 0;
                }else{
                    try {
                        money = Double.parseDouble(bidAmountView.getText().toString());
                    } catch (NumberFormatException e) {
                        money = 0;
                    }
                }
                if (type > 0) {
                    lawBid(money);
                } else {
                    normalBid(money);
                }

            }
        });
        // Both the protocol link and the confirm button are handled by this activity's onClick.
        tianYingbao.setOnClickListener(this);
        findViewById(R.id.bidaction_action).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void lawBid(double princpal) {
        double rate = 0.1;
        // Rate by remains: 275 or more gives 0.073, 185 to 274 gives 0.08, 95 to 184 gives 0.09
        // and below 95 gives 0.1.
        if (remains >= 275) {
            rate = 0.073;
        } else if (remains >= 185) {
            rate = 0.08;
        } else if (remains >= 95) {
            rate = 0.09;
        } else {
            rate = 0.1;
        }
        // days is 365 minus remains, so remains 200 gives rate 0.08 and days 165.
        int days = 365 - remains;
        double transferUserProfit = princpal * rate * days;
        // Rounds principal×rate×days/365 to cents. Principal 10000 gives 132000; times 100 over
        // 365 is 36164.38, which rounds to 36164, so the interest is 361.64.
        transferUserProfit = Math.round(transferUserProfit * 100D / 365) / 100D;
        // Earnings are 13% of principal less that interest: 1300 − 361.64 = 938.36. The payment,
        // and bidAmount, become 10361.64.
        double mayget = princpal * 0.13 - transferUserProfit;
        setrealpayView(transferUserProfit + princpal, princpal, transferUserProfit);
        setMayGet(mayget);
        bidAmount = transferUserProfit + princpal;
    }

    private void normalBid(double princpal) {
        // The plain path pays principal only, with no transferor interest.
        setrealpayView(0, princpal, 0);
        double mayGet;
        if (productDetail.getLoan().getProduct().getTermUnit() == 2) {
            Log.d(TAG, "p::::" + princpal);
            Log.d(TAG, "Integer.parseInt(productDetail.getLoan().getProduct().getRate()):" + productDetail.getLoan().getProduct().getRate());
            // Term unit 2 treats terms as months. Rate "12", principal 10000 and 3 terms give
            // 12×10000/12×3/100 = 300.
            mayGet = new Double(productDetail.getLoan().getProduct().getRate()) * princpal / 12 * productDetail.getLoan().getProduct().getTerms() / 100;
        } else {

            // Any other unit treats terms as days over a 365-day year. Rate 12, principal 10000
            // and 30 terms give about 98.63.
            mayGet = new Double(productDetail.getLoan().getProduct().getRate()) * princpal / 365 * productDetail.getLoan().getProduct().getTerms() / 100;
        }
        setMayGet(mayGet);
        bidAmount = princpal;
    }

    private void setAvailableView() {
        availableView.setText(FormateUtil.formatDouble(ammountMoney));
    }

    private void setrestView(double rest) {
        restView.setText(Html.fromHtml("剩余本金:<font color='#E94335'>" + FormateUtil.formatMoney(Double.valueOf(rest)) + "</font>元"));
    }

    private void setrealpayView(double real,
                                double principal,
                                double transferUserProfit) {
        // The field text is the deduction; empty text means none.
        double hongbao = 0;
        if (!TextUtils.isEmpty(et_hongbao.getText().toString())) {
            hongbao = Double.parseDouble(et_hongbao.getText().toString());
        }
        // realPay keeps the undeducted value, but the shown total subtracts the red-packet number.
        // For example, 10361.64 with 50 entered shows 10311.64.
        if (type > 0) {
            realPay = FormateUtil.formateString2Point(real);
            realpayView.setText(Html.fromHtml("实际支付:<font color='#E94335'>" + FormateUtil.formatMoney(Double.valueOf(Double.parseDouble(realPay) - hongbao)) + "</font>元= 本金：" + FormateUtil.formatMoney(Double.valueOf(principal)) + "元<font color='#0066FF'>+付转让人利息:" + FormateUtil.formateString2Point(Double.valueOf(transferUserProfit)) + "</font>元"));
        } else {
            realPay = FormateUtil.formateString2Point(principal);
            realpayView.setText(Html.fromHtml("实际支付:<font color='#E94335'>" + FormateUtil.formatMoney(Double.valueOf(Double.parseDouble(realPay) - hongbao)) + "</font>元"));
        }
    }

    private void setMayGet(double maygetnum) {
        // The formatted string is kept in mayget as well as shown.
        mayget = FormateUtil.formateString2Point(maygetnum);
        maygetView.setText(Html.fromHtml("预计收益 ￥:<font color='#E94335'>" + mayget + "</font>元"));
    }

    private void restoreNexttepClicable() {
        // Re-enables next-step only while the password dialog is open, undoing the
        // setClickable(false) made when the password was submitted.
        if (WithdrawDialog.isShowing()) {
            nextTepButton.setClickable(true);
        }
    }

    private void checkTpassDialog2() {
        // A fresh dialog is built on each confirm and replaces the earlier reference.
        WithdrawDialog = new Dialog(this, R.style.Theme_dialog);
        WithdrawDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WithdrawDialog.setContentView(R.layout.dialog_input_password);
        Window window = WithdrawDialog.getWindow();
        etDialogPassword = (EditText) WithdrawDialog.findViewById(R.id.etPassworld);
        WithdrawDialog.findViewById(R.id.tvForget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgot-password opens PhoneCheckActivity without a request code, so no login
                // reload follows.
                CommonUtils.launchActivity(context, PhoneCheckActivity.class);
                WithdrawDialog.dismiss();
            }
        });
        WithdrawDialog.findViewById(R.id.btCanncel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawDialog.dismiss();
            }
        });
        nextTepButton = (Button) WithdrawDialog.findViewById(R.id.btNext_step);
        nextTepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty password does nothing. Otherwise the button stays disabled until a
                // response or an error re-enables it, so repeated taps cannot submit twice.
                if (!CommonUtils.isEditTextEmpty(etDialogPassword)) {
                    checkTPass(etDialogPassword.getText().toString());
                    nextTepButton.setClickable(false);
                }
            }
        });
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog takes ten twelfths of the screen width and three tenths of its height; a
        // width of 1080 gives 900.
        lp.width = AppState.getScreenWidth(this) * 10 / 12;
        lp.height = AppState.getScreenHeight(this) * 3 / 10;
        window.setAttributes(lp);
        WithdrawDialog.show();
    }

    @Override
    public String getActivityName() {
        return "BidActionActivityXin";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // productDetail is written under the intent's key.
        outState.putSerializable("PRODUCT_DETAIL", productDetail);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so fields computed from productDetail there are not recomputed
        // here.
        productDetail = (ProductDetail) savedInstanceState.getSerializable("PRODUCT_DETAIL");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_racharge:
                //账户充值
                CommonUtils.launchActivity(this, RechargeWithdrawActivity.class);
                break;
            case R.id.bidaction_protocol://天盈宝
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("TITLE", "天盈宝服务协议");
                intent.putExtra("URL", "http://www.lender.example/app/agree/sky.html");
                startActivity(intent);
                break;
            case R.id.bidaction_action:// 点击确定
                // Without a transaction password (getHasTp not 1) the user is sent to set one.
                // Otherwise the checks run in order, and only the first failing one sets an error.
                if (AppState.login.getCustomer().getHasTp() == 1) {
                    String amount = bidAmountView.getText().toString();
                    // Text that does not parse, such as a lone ".", is refused like an empty field.
                    try {
                        Double.parseDouble(amount);
                    } catch (NumberFormatException e) {
                        amount = "";
                    }
                    Log.d(TAG, "ammountMoney::::" + ammountMoney);
                    Log.d(TAG, "___________" + amount);
                    if (TextUtils.isEmpty(amount)) {
                        bidAmountView.setError(getString(R.string.error_field_required));
                    } else if (Double.parseDouble(amount) % new Double(productDetail.getLoan().getProduct().getBidUnit()) != 0) {
                        bidAmountView.setError("当前标必须是" + productDetail.getLoan().getProduct().getBidUnit() + "的整数倍");
                    } else if (Double.parseDouble(amount) < new Double(productDetail.getLoan().getProduct().getMinBid())) {
                        bidAmountView.setError("投资必须大于起投金额" + productDetail.getLoan().getProduct().getMinBid());
                        CommonUtils.showToast(activity, "当前标起投金额为" + productDetail.getLoan().getProduct().getMinBid());
                    } else if (Double.parseDouble(amount) > bidRest) {
                        bidAmountView.setError("投资金额不可大于 剩余金额" + bidRest);
                    } else if (!employee && Double.parseDouble(amount) > new Double(productDetail.getLoan().getProduct().getMaxBid())) {
                        bidAmountView.setError("投资金额不可大于" + productDetail.getLoan().getProduct().getMaxBid());

                    } else if (ammountMoney == null) {
                        bidAmountView.setError("获取更新数据失败 ");
                    } else if (Double.parseDouble(amount) > ammountMoney || bidAmount > ammountMoney) {
                        bidAmountView.setError("投资金额大于您的可用余额" + ammountMoney);
                    }
                    /**
                     * 只有productId为9的标会执行这个判断
                     *
                     */
                    else if (!employee && Double.parseDouble(amount) != 1000 && productDetail.getDebit().getProductId() == 9) {
                        bidAmountView.setError("您输入的金额必需为1000元");
                    }/**
                     * 客户只能投一次体验标
                     */
                    else if (!employee && clientType == 1 && productDetail.getLoan().getProduct().getTermUnit() == 2) {
                        bidAmountView.setError("您已经投过体验标,不能再次投资");
                    }/**
                     * 客户只能投一次7天标
                     */
                    else if (!employee && clientType1 == 1 && productDetail.getDebit().getProductId() != 2) {
                        bidAmountView.setError("您已经投过七天标,不能再次投资");
                    } else if ((clientType) == -1) {
                        bidAmountView.setError("获取更新数据失败 ");
                    }else if ((clientType1) == -1) {
                        bidAmountView.setError("获取更新数据失败 ");
                    } else {
                        // bidPrincipal keeps the exact typed text; bidAmount was already set by
                        // the last watcher run.
                        bidPrincipal = amount;
                        checkTpassDialog2();
                    }
                } else {
                    Toast.makeText(context, "您还未设置交易密码", Toast.LENGTH_SHORT).show();
                    createPassDialog();
                }
                break;
        }
    }


    /**
     * 检查易宝注册问题
     */
    public boolean checkYibao() {
        boolean yibaostate = false;
        // A type1 of 0 offers identity verification, and a type6 of 0 offers the auto-transfer
        // page. Dialogs are shown without waiting, so in those cases the method returns false at
        // once. It returns true only when both values are nonzero.
        if (AppState.login.getCustomer().getType1() == 0) {
            LogUtils.v("tag", "此处运行--------------易宝注册" + AppState.login.getCustomer().getType1());
            AlertDialog ldialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您还未注册过易宝")
                    .setPositiveButton("前往注册", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtils.launchActivity(context, VerifyIdentificationNoActivity.class);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            ldialog.setCancelable(false);
            ldialog.show();
        } else if (AppState.login.getCustomer().getType6() == 0) {//未授权前往授权
            AlertDialog ldialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您还未授权")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    })
                    .setPositiveButton("前往授权", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchWebActivityAutoTransfer();

                        }
                    }).create();
            ldialog.setCancelable(false);
            ldialog.show();
        } else
            yibaostate = true;
        return yibaostate;
    }

    /**
     * 易宝自动打款页面
     */
    private void launchWebActivityAutoTransfer() {
        Intent intent = new Intent(context, WebActivityRegister.class);

        // The params carry cmd autoTransfer and the customer's id card, built into one string
        // passed as an extra.
        String params = new ParamBuildUtils().add("cmd", "autoTransfer").add("id_card", AppState.login.getCustomer().getIdCard()).build();

        LogUtils.v("BidActionActivityXin", params);
        intent.putExtra("params", params);
        // Request code 1 means that returning here reloads login through getlogin.
        startActivityForResult(intent, 1);
    }

    /**
     * 判断红包输入的合法性
     *
     * @return true表示合法
     */
    private boolean juedgeHobaoInput() {
        // Returns true when no red packet is used or the field is empty or zero. Returns false,
        // with an error on the red-packet field, when the value fails judgeDoubleMoney, is
        // negative, exceeds hongbaoBalance or exceeds the entered bid amount.
        boolean flag = true;
        if (hongBaoType == 0) {
            //不使用红包

        } else {
            //使用红包
            if (TextUtils.isEmpty(et_hongbao.getText().toString()) || Double.parseDouble(et_hongbao.getText().toString()) == 0) {

            } else {
                //判断红包输入的金额是否符合要求
                if (!CommonUtils.judgeDoubleMoney(Double.parseDouble(et_hongbao.getText().toString())) || Double.parseDouble(et_hongbao.getText().toString()) < 0) {
                    et_hongbao.setError("您输入的金额不合法");
                    flag = false;
                } else {
                    if (Double.parseDouble(et_hongbao.getText().toString()) > hongbaoBalance) {
                        et_hongbao.setError("红包余额大于红包总额");
                        flag = false;
                    } else {
                        // Compares against the bid amount text, which must also parse as a double.
                        if (Double.parseDouble(et_hongbao.getText().toString()) > Double.parseDouble(bidAmountView.getText().toString())) {
                            et_hongbao.setError("红包余额大于投资总额");
                            flag = false;
                        } else {

                        }
                    }
                }
            }
        }
        return flag;
    }
}

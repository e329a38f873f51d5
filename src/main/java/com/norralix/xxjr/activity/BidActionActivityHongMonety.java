/*
 * Runs the screen where a signed-in user bids on a loan using the gift (trial) balance. The
 * product detail comes from the intent, and the gift balance is fetched from the server. Every
 * edit to the amount or red-packet field recomputes the payment and expected income: a loan with
 * origId above zero takes the transfer pricing in lawBid, anything else takes normalBid.
 * Submitting runs a chain of local checks, then a password dialog, a server password check, and
 * finally the bid request. Shared fields such as type, bidRest, bidAmount and ammountMoney carry
 * values between these steps, so the setup order in onCreate matters.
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

public class BidActionActivityHongMonety extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BidActionActivityHongMonety";
    private Context context;
    private ProductDetail productDetail;
    private EditText bidAmountView;
    private TextView availableView;
    /**
     * Gift balance from the account response, or 0.00 when the response has none; onClick caps the
     * bid with it.
     */
    private Double ammountMoney;
    private TextView restView;
    private TextView realpayView;
    private String realPay;
    private String mayget;
    private TextView maygetView;
    private TextView tianYingbao;
    private int customerId;
    private Dialog WithdrawDialog;
    private EditText etDialogPassword;
    private Button nextTepButton;
    private int productId;
    private int loanId;
    /**
     * Copied from the loan's origId in blindData; any value above zero sends pricing to lawBid and
     * changes how bidRest and sellerId are taken.
     */
    private int type;
    /**
     * Days value from the loan, used only by lawBid to pick the rate tier and the interest days.
     */
    private int remains;
    private int sellerId;
    private int accountId;
    /**
     * Principal still open on the loan, computed in blindData; onClick rejects amounts above it.
     */
    private double bidRest;
    /**
     * Amount sent as bid_amount, rewritten on every recompute; for type above zero it holds
     * principal plus transferor interest.
     */
    private double bidAmount;
    /**
     * Raw text of the amount field, saved only after all onClick checks pass and sent unchanged as
     * bid_principal.
     */
    private String bidPrincipal;
    private double  hongbaoBalance=-1;
    /**
     * Set to 1 while the red-packet field holds text and back to 0 when it is emptied or the
     * checkbox is cleared.
     */
    private int hongBaoType=0;
    private TextView  tv_honbao;
    private TextView  tv_userhongbao;
    private EditText  et_hongbao;
    private TextView  tv_explain_center;
     private TextView  tv_usable_ammount;

    private CheckBox  cb_hongbao;
    private LinearLayout ll_et;
    private LinearLayout ll_xieyi;
    private LinearLayout ll_racharge;
    /**
     * True unless the loan category is 2; initBiaoState sets it even though the agreement row
     * stays hidden either way.
     */
    private boolean agreementState = false;
    private int clientType = -1;
    private int accountType1 = -1;
    private Dialog  mloadingDialog;
    private CheckBox checkbox;
    private Gson mGson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initViews loads productDetail, which initTx, blindData and
        // initBiaoState all read, and inithongbao must find its views before any text watcher
        // fires.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_action);
        context = this;
        setActionBar(getActionBar(), AppState.getUserName(this));
        initViews();
        inithongbao();
        // Starts the async gift-balance fetch; ammountMoney stays unset until responseMyAccount
        // runs.
        getAccount(AppState.login.getCustomer().getAccountId());
        blindData();
        initEvent();
        LogUtils.v("TAG",productDetail.getLoan().getCategoryId()+"");
        initBiaoState();
        
    }

    private void initViews() {
        // The product detail must be passed as the Serializable extra "PRODUCT_DETAIL"; every
        // later step reads it.
        Intent intent = getIntent();
        ll_racharge = (LinearLayout) findViewById(R.id.ll_racharge);
        ll_racharge.setOnClickListener(this);
        productDetail = (ProductDetail) intent.getSerializableExtra("PRODUCT_DETAIL");
        bidAmountView = (EditText) findViewById(R.id.bidaction_amount);
        availableView = (TextView) findViewById(R.id.bidaction_available);
        restView = (TextView) findViewById(R.id.bidaction_rest);
        realpayView = (TextView) findViewById(R.id.bidaction_realpay);
        maygetView = (TextView) findViewById(R.id.bidaction_mayget);
        ll_xieyi = (LinearLayout) findViewById(R.id.ll_xieyi);
        tianYingbao = (TextView) findViewById(R.id.bidaction_protocol);
        tv_explain_center = (TextView) findViewById(R.id.tv_explain_center);
        tv_usable_ammount = ((TextView) findViewById(R.id.tv_usable_ammount));
        initTx();
    }

    /**
     * Sets this screen up for gift-balance bids: the agreement, red-packet and recharge rows are
     * hidden, and the label names the trial balance.
     */
    private void initTx(){
        ll_xieyi.setVisibility(View.GONE);
        findViewById(R.id.ll_hongbao).setVisibility(View.GONE);
        tv_explain_center.setText("投资金额为1000元的整数倍,最高投资10000元");
        tv_usable_ammount.setText("体验金可用余额(元)");
        ll_racharge.setVisibility(View.GONE);
        // The getBidUnit() value is joined with "" before the check. When CommonUtils.isNull
        // reports it empty, the fixed default hint stays; otherwise the hint shows the real bid
        // unit.
        if (CommonUtils.isNull(productDetail.getLoan().getProduct().getBidUnit()+"")) {
            LogUtils.d(TAG,"为空了");
        } else {
            tv_explain_center.setText("投资金额为" + FormateUtil.formatMoney(new Double(productDetail.getLoan().getProduct().getBidUnit())) + "元的整数倍");
        }
    }


    private void createPassDialog() {
        // The confirm text is on the negative button and starts the password setup flow; the
        // cancel text on the positive button only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("前往设置交易密码")
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, PhoneCheckActivity.class);
                        intent.putExtra("state", 2);
                        // Request code 1 brings control back to onActivityResult, which reloads
                        // the customer so the new password flag is seen.
                        startActivityForResult(intent, 1);
                    }
                }).setPositiveButton("取消", null).create().show();

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is shared by the password setup and the auto-transfer page, and
        // resultCode is not checked, so both always reload the customer.
        switch (requestCode) {
            case 1:
                // 获取用户信息
                getlogin();
                break;

            default:
                break;
        }
    }


    private void getlogin() {
        // Posts the customer id to "get_customer"; the reply is handled by responseGetLogin.
        CustomJsonObjectRequest request = new CustomJsonObjectRequest(
                Request.Method.POST, new EncodeParams().add("customer_id", "" + AppState.login.getCustomer().getId()).build("get_customer"),
                responseGetLogin(), errorListener());
        executeRequest(request);

    }

    private Response.Listener<JSONObject> responseGetLogin() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.v(TAG, "login" + response);
                if (response != null) {
                    Login login = mGson.fromJson(response.toString(), Login.class);
                    // Replaces the whole cached login, so later checks such as getHasTp in onClick
                    // read the new server state.
                    AppState.login = login;
                }

            }
        };
    }


    private void initBiaoState() {
        // Shows zero placeholders for the payment and income until the first amount is typed;
        // category 0 gets the three-part text that includes transferor interest.
        if (!CommonUtils.isNull(productDetail.getLoan().getCategoryId() + "")) {

            realpayView.setText(productDetail.getLoan().getCategoryId() == 0 ?
                    Html.fromHtml("实际支付:" + "<font color='#E94335'>0</font>" + "元本金：<font color='#E94335'>0</font>" + "付转让人利息:<font color='#E94335'>0</font>" + "元") :
                            Html.fromHtml("实际支付:" + "<font color='#E94335'>0</font>元 本金：<font color='#E94335'>0</font>元"));
            maygetView.setText(Html.fromHtml("预计收益 ￥:" + "<font color='#E94335'>" + "0" + "</font>元"));
            if (productDetail.getLoan().getCategoryId() == 2) {
                ll_xieyi.setVisibility(View.GONE);
                agreementState = false;
            } else {
                ll_xieyi.setVisibility(View.GONE);

                agreementState = true;

            }
        }
    }

    private void inithongbao() {
        cb_hongbao = (CheckBox) findViewById(R.id.cb_hongbao);
        tv_honbao = (TextView) findViewById(R.id.tv_honbao);
        tv_userhongbao = (TextView) findViewById(R.id.tv_userhongbao);
        et_hongbao = (EditText) findViewById(R.id.et_hongbao);
        ll_et = (LinearLayout) findViewById(R.id.ll_et);
        // INVISIBLE rather than GONE keeps the layout height fixed while the red packet is off.
        ll_et.setVisibility(View.INVISIBLE);
        tv_userhongbao.setText(Html.fromHtml("￥<font color='#FF6600'>0</font>" + "元"));
        cb_hongbao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_et.setVisibility(View.VISIBLE);
                } else {
                    ll_et.setVisibility(View.INVISIBLE);
                    // Clearing the text fires the text watcher below, which resets the label and
                    // recomputes the payment without any red-packet deduction.
                    et_hongbao.setText("");
                    hongBaoType = 0;
                }

            }
        });
        et_hongbao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the whole payment when the red packet changes, because setrealpayView
                // reads this field and subtracts it from the displayed total.
                double bidValue = 0;
                if (TextUtils.isEmpty(et_hongbao.getText().toString())) {
                    tv_userhongbao.setText(Html.fromHtml("￥<font color='#FF6600'>0.00</font>" + "+元"));
                    hongBaoType = 0;
                } else {
                    // Text that is not a number, such as a lone ".", counts as no red packet until
                    // it parses.
                    try {
                        Double input = Double.parseDouble(et_hongbao.getText().toString());
                        tv_userhongbao.setText(Html.fromHtml("￥<font color='#FF6600'>" + FormateUtil.formatMoney(input) + "</font>"));
                        hongBaoType = 1;
                    } catch (NumberFormatException e) {
                        tv_userhongbao.setText(Html.fromHtml("￥<font color='#FF6600'>0.00</font>" + "+元"));
                        hongBaoType = 0;
                    }
                }
                if (TextUtils.isEmpty(bidAmountView.getText().toString())) {

                    bidValue = 0;
                } else {
                    try {
                        bidValue = Double.parseDouble(bidAmountView.getText().toString());
                    } catch (NumberFormatException e) {
                        bidValue = 0;
                    }
                }

                // Same branch as the amount watcher in initEvent, so both fields update the
                // payment by the same rules.
                if ((type > 0)) {
                    lawBid(bidValue);
                } else {
                    normalBid(bidValue);
                }
            }
        });
    }




    private void getAccount(int amountId) {
        // The loading dialog is not cancelable, so the user cannot dismiss it by tapping outside
        // or pressing back.
        loadingDialog = CommonUtils.createLoadingDialog(context, loadingDialog, "加载中");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        GsonRequest<MyAccount> request = new GsonRequest<MyAccount>(MyAccount.class, responseMyAccount(), errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                // amountId is captured by the anonymous request and added to the params for the
                // GETACCOUNT endpoint.
                return new EncodeParams().add("account_id", "" + amountId).build(VolleyUrl.GETACCOUNT);
            }
        };
        RequestManager.addRequest(request, this);

    }

    private Response.Listener<MyAccount> responseMyAccount() {
        return new Response.Listener<MyAccount>() {
            @Override
            public void onResponse(MyAccount response) {
                loadingDialog.dismiss();
                LogUtils.e("BidActionActivityHongMonetyaccount : ", new Gson().toJson(response));
                if (response != null) {
                    // Each account field is joined with "" and checked for emptiness; an empty
                    // field falls back to 0, so ammountMoney, clientType and accountType1 always
                    // get a value.
                    if (CommonUtils.isNull(response.getAccount() + "")) {
                        LogUtils.d(TAG, "为空了");
                    } else {
                        if (CommonUtils.isNull(response.getAccount().getGift() + "")) {
                            ammountMoney = 0.00;
                        } else {
                            ammountMoney = response.getAccount().getGift();
                        }
                        if (CommonUtils.isNull(response.getAccount().getType() + "")) {
                            LogUtils.d(TAG, "为空了");
                            clientType = 0;
                        } else {
                            clientType = response.getAccount().getType();
                        }
                        if (CommonUtils.isNull(response.getAccount().getType1() + "")) {
                            LogUtils.d(TAG, "为空了");
                            accountType1 = 0;
                        } else {
                            accountType1 = response.getAccount().getType1();
                        }
                        LogUtils.v(TAG, response.getAccount().getType1() + "TYPE1");
                    }
                    // Runs only for a non-null response, so the shown balance changes only after a
                    // real reply.
                    setAvailableView();
                } else {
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
        // Reads the loan ids and the customer ids from the cached login; these fields are later
        // sent by addBid.
        type = productDetail.getLoan().getOrigId();
        loanId = productDetail.getLoan().getId();
        productId = productDetail.getDebit().getProductId();
        customerId = AppState.login.getCustomer().getId();
        accountId = AppState.login.getCustomer().getAccountId();
        // For a transfer, the open amount is principal minus bid principal, e.g. 20000 - 5000 =
        // 15000, and the seller is the transferor. Otherwise it is amount minus bid amount, e.g.
        // 50000 - 32000 = 18000, and the seller is the debtor.
        if (type > 0) {
            // bidRest is left at 0 when either principal value is empty, so onClick will then
            // reject any positive amount.
            if (!CommonUtils.isNull(productDetail.getLoan().getPrincipal() + "") && !CommonUtils.isNull(productDetail.getLoan().getBidPrincipal() + "")) {
                bidRest = productDetail.getLoan().getPrincipal() - productDetail.getLoan().getBidPrincipal();
            } else {
                LogUtils.d(TAG, "为空了");
            }
            remains = productDetail.getLoan().getRemains();
            sellerId = productDetail.getLoan().getTransferorId();
        } else {
            bidRest = productDetail.getLoan().getAmount() - productDetail.getLoan().getBidAmount();
            sellerId = productDetail.getDebit().getDebtor().getId();
        }
        setrestView(bidRest);
    }

    private void addBid() {
        // Reached only after the password check passes. is_novice is always "1" on this screen,
        // and bid_amount carries the computed total, not the typed text.
        CommonUtils.createLoadingDialog(activity, loadingDialog, "投标中...").show();
        CustomJsonObjectRequest addBidRequest = new CustomJsonObjectRequest(
                Request.Method.POST, new EncodeParams().add("type", "" + type).add("loan_id", "" + loanId)
                .add("bid_amount", "" + bidAmount).add("bid_principal", "" + bidPrincipal)
                .add("seller_id", "" + sellerId).add("account_id", "" + accountId)
                .add("customer_id", "" + customerId)
                .add("is_novice","1").add("product_id", "" + productId)
                .build(VolleyUrl.ADDBID), responseAddBidListener(), errorListenerCheckTpss());
        executeRequest(addBidRequest);
    }

    private Response.Listener<JSONObject> responseAddBidListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.e(TAG, "AddBid" + response.toString());
                    // An "sc" value of "0" means success and closes this screen; any other code
                    // shows the server "msg". The loading dialog is dismissed in both cases.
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
        // Assumes checkTpassDialog2 has already created the dialog.
        if (WithdrawDialog.isShowing()) {
            WithdrawDialog.dismiss();
        }
    }

    private void checkTPass(String tpass) {
        CommonUtils.createLoadingDialog(activity, loadingDialog, "验证中...").show();
        // Sends the typed trade password and customer id to CHECKTPASS; the bid is posted only
        // from the success branch of the response.
        CustomJsonObjectRequest checkTasnRequest = new CustomJsonObjectRequest(
                Request.Method.POST, new EncodeParams()
                .add("trans_passwd", tpass).add("customer_id", "" + customerId).build(VolleyUrl.CHECKTPASS),
                responseCheckTPassListener(), errorListenerCheckTpss());
        executeRequest(checkTasnRequest);
    }

    private Response.ErrorListener errorListenerCheckTpss() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the Volley error text, then unlocks the next-step button so the user can
                // retry.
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
                dissmissLoadingDialog();
                try {
                    LogUtils.e(TAG, "CHECKTPASS" + response.toString());
                    // On "0" the password dialog closes and addBid starts; otherwise the server
                    // message is shown on the password field and the button is unlocked.
                    if ("0".equals(response.getString("sc"))) {
                        closeWithdrawDialog();
                        addBid();
                        CommonUtils.showToast(activity, "交易密码正确");
                    } else {
                        CommonUtils.showToast(activity, response.getString("msg") + " ");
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
        // Checks isShowing first, so callers can run it whether or not a request showed the
        // dialog.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Same cleanup as errorListenerCheckTpss, but without the toast.
     */
    protected Response.ErrorListener errorListener1() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "errorListener");
                // dismiss the progress bar.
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
                double bidValue = 0;
                // An empty field counts as 0, so clearing the amount resets the payment and income
                // to zero.
                if (TextUtils.isEmpty(bidAmountView.getText().toString())) {
                    bidValue = 0;
                } else {
                    try {
                        bidValue = Double.parseDouble(bidAmountView.getText().toString());
                    } catch (NumberFormatException e) {
                        bidValue = 0;
                    }
                }
                if ((type > 0)) {
                    lawBid(bidValue);
                } else {
                    normalBid(bidValue);
                }
            }
        });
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

    /**
     * The rate tier comes from remains: 275 or more gives 0.073, 185 to 274 gives 0.08, 95 to 184
     * gives 0.09, and lower values give 0.10. Interest covers 365 - remains days and is rounded to
     * cents. For example, amount 1000 and remains 200 give rate 0.08 and 165 days;
     * 1000*0.08*165*100/365 = 3616.4, which rounds to 3616, so interest is 36.16. Income is
     * 1000*0.13 - 36.16 = 93.84, and bidAmount is 1036.16.
     */
    private void lawBid(double amount) {
        double rate;
        double interest;
        double income;
        if (remains >= 275) {
            rate = 0.073;
        } else if (remains >= 185) {
            rate = 0.08;
        } else if (remains >= 95) {
            rate = 0.09;
        } else {
            rate = 0.10;
        }
        int days = 365 - remains;
        interest = (double) Math.round(amount * rate * days * 100 / 365) / 100;
        income = amount * 0.13 - interest;
        setrealpayView(interest + amount, amount, interest);
        setMayGet(income);
        bidAmount = interest + amount;
    }

    /**
     * The payment shown is the principal alone. Income uses the product rate as a
     * percent, split by 12 when termUnit is 2 and by 365 otherwise, then times the terms. For
     * example, rate "12" on 1000 for 6 terms of unit 2 gives 12*1000/12*6/100 = 60; 30 terms of
     * another unit give 12*1000/365*30/100 ≈ 9.86.
     */
    private void normalBid(double amount) {
        double income;
        setrealpayView(0, amount, 0);
        if (productDetail.getLoan().getProduct().getTermUnit() == 2) {
            income = (new Double(productDetail.getLoan().getProduct().getRate()) * amount / 12) * productDetail.getLoan().getProduct().getTerms() / 100;
        } else {
            income = (new Double(productDetail.getLoan().getProduct().getRate()) * amount / 365) * productDetail.getLoan().getProduct().getTerms() / 100;

        }
        setMayGet(income);
        bidAmount = amount;
    }

    private void setAvailableView() {
        availableView.setText(FormateUtil.formatDouble(ammountMoney));
    }

    private void setrestView(double rest) {

        restView.setText(Html.fromHtml("剩余本金:" + "<font color='#E94335'>" + FormateUtil.formatMoney(rest) + "</font>元"));
    }

    /**
     * The red-packet value is subtracted only from the displayed total; realPay keeps the amount
     * before the deduction. For example, a pay of 1036.16 with a red packet of 50 shows 986.16.
     */
    private void setrealpayView(double payAmount, double principal, double interest) {
        double hongbao=0;
        if (hongBaoType == 1) {
            hongbao=Double.parseDouble(et_hongbao.getText().toString());
        }
        // Only the transfer path breaks the total into principal plus transferor interest; the
        // normal path shows one figure.
        if (type > 0) {
            realPay = FormateUtil.formateString2Point(payAmount);
            realpayView.setText(Html.fromHtml("实际支付:" + "<font color='#E94335'>" + FormateUtil.formatMoney(Double.parseDouble(realPay)-hongbao) + "</font>" + "元=" + " 本金：" + FormateUtil.formatMoney(principal) +
                    "元" + "<font color='#0066FF'>" + "+付转让人利息:" + FormateUtil.formateString2Point(Double.valueOf(interest)) + "</font>元"));
        } else {
            realPay = FormateUtil.formateString2Point(principal);
            realpayView.setText(Html.fromHtml("实际支付:" + "<font color='#E94335'>" + FormateUtil.formatMoney(Double.parseDouble(realPay)-hongbao) + "</font>元"));
        }
    }

    private void setMayGet(double income) {
        mayget = FormateUtil.formateString2Point(income);
        maygetView.setText(Html.fromHtml("预计收益 ￥:" + "<font color='#E94335'>" + mayget + "</font>元"));
    }

    private void restoreNexttepClicable() {
        // Unlocks the button only while the password dialog is on screen.
        if (this.WithdrawDialog.isShowing()) {
            nextTepButton.setClickable(true);
        }
    }

    private void checkTpassDialog2() {
        // A new dialog and new listeners are built on each submit, so nextTepButton and
        // etDialogPassword always point at the latest dialog.
        WithdrawDialog = new Dialog(this, R.style.Theme_dialog);
        WithdrawDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WithdrawDialog.setContentView(R.layout.dialog_input_password);
        Window window = WithdrawDialog.getWindow();
        etDialogPassword = (EditText) WithdrawDialog.findViewById(R.id.etPassworld);
        WithdrawDialog.findViewById(R.id.tvForget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                // The button locks itself after sending, which stops duplicate checks; the error
                // and failure paths unlock it.
                if (!CommonUtils.isEditTextEmpty(etDialogPassword)) {
                    checkTPass(etDialogPassword.getText().toString());
                    nextTepButton.setClickable(false);
                }

            }
        });

        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog takes 10/12 of the screen width and 3/10 of the height, e.g. 900 by 576 on a
        // 1080 by 1920 screen.
        lp.width = AppState.getScreenWidth(this) * 10 / 12;
        lp.height = AppState.getScreenHeight(this) * 3 / 10;
        window.setAttributes(lp);
        WithdrawDialog.show();
    }

    @Override
    public String getActivityName() {
        // Fixed name, used as the log tag in errorListenerCheckTpss.
        return "BidActionActivityHongMonety";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the detail under the same key as the intent extra, so a restored screen reads it
        // the same way.
        outState.putSerializable("PRODUCT_DETAIL", productDetail);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        productDetail = (ProductDetail) savedInstanceState.getSerializable("PRODUCT_DETAIL");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_racharge:
                CommonUtils.launchActivity(this, RechargeWithdrawActivity.class);
                break;
            case R.id.bidaction_protocol:
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("TITLE", "天盈宝服务协议");
                intent.putExtra("URL", "http://www.lender-site.example/app/agree/sky.html");
                startActivity(intent);


                break;
            case R.id.bidaction_action:
                // Checks run in this order: trade password set, amount present, a whole multiple
                // of the bid unit, at least the minimum bid, no more than bidRest, and no more
                // than the gift balance. The first failure stops the submit.
                if (AppState.login.getCustomer().getHasTp() != 1) {
                    Toast.makeText(context, "您还未设置交易密码", Toast.LENGTH_SHORT).show();
                    createPassDialog();
                    return;
                }

                String amount = bidAmountView.getText().toString();
                // Text that does not parse, such as a lone ".", is refused like an empty field.
                try {
                    Double.parseDouble(amount);
                } catch (NumberFormatException e) {
                    amount = "";
                }
                if (TextUtils.isEmpty(amount)) {
                    bidAmountView.setError(getString(R.string.error_field_required));
                    return;
                }
                // Uses floating-point remainder: with a unit of 1000, 2500 % 1000 = 500 and is
                // rejected, while 3000 % 1000 = 0 passes.
                if (Double.parseDouble(amount)%  (new Double(productDetail.getLoan().getProduct().getBidUnit()).doubleValue())!=0){
                bidAmountView.setError("当前标必须是" + productDetail.getLoan().getProduct().getBidUnit() + "的整数倍");
                return;
                }
                if (Double.parseDouble(amount) < new Double(productDetail.getLoan().getProduct().getMinBid())) {
                    bidAmountView.setError("投资必须大于起投金额" + productDetail.getLoan().getProduct().getMinBid());
                    CommonUtils.showToast(activity, "当前标起投金额为" + productDetail.getLoan().getProduct().getMinBid());
                    return;
                }
                if (Double.parseDouble(amount) > bidRest) {
                    bidAmountView.setError("投资金额不可大于 剩余金额" + bidRest);
                    return;
                }
                if (ammountMoney == null) {
                    bidAmountView.setError("获取更新数据失败 ");
                    return;
                }
                // Compares against the gift balance from getAccount, not the balance in the cached
                // login.
                if (Math.max(Double.parseDouble(amount), bidAmount) > ammountMoney) {
                    bidAmountView.setError("投资金额大于您的可用体验金余额" + ammountMoney);
                    return;
                }
                // bidPrincipal is set only after every check passes, so addBid never sends an
                // unchecked amount.
                bidPrincipal = amount;
                checkTpassDialog2();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the cached customer has type1 and type6 both nonzero. Otherwise it
     * shows a non-cancelable prompt, checking type1 first, and returns false.
     */
    public boolean checkYibao() {
        if (AppState.login.getCustomer().getType1() == 0) {
            LogUtils.v("tag", "此处运行--------------易宝注册" + AppState.login.getCustomer().getType1());
            Dialog ldialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您还未注册过易宝")
                    .setPositiveButton("前往注册", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtils.launchActivity(context, VerifyIdentificationNoActivity.class);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            ldialog.setCancelable(false);
            ldialog.show();
            return false;
        } else if (AppState.login.getCustomer().getType6() == 0) {
            Dialog ldialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您还未授权")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("前往授权", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchWebActivityAutoTransfer();

                        }
                    }).create();
            ldialog.setCancelable(false);
            ldialog.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 打开网页进行自动转账授权
     */
    private void launchWebActivityAutoTransfer() {
        // Only the "autoTransfer" command and the id card number go into the params for the web
        // page. Request code 1 makes onActivityResult reload the customer when the page returns.
        Intent intent = new Intent(context, WebActivityRegister.class);
        String params = new ParamBuildUtils().add("cmd", "autoTransfer")
                .add("id_card", AppState.login.getCustomer().getIdCard()).build();
        LogUtils.v(TAG, params);
        intent.putExtra("params", params);
        startActivityForResult(intent, 1);
    }
     /**
      * Returns true when no red packet is used (type 0, an empty field, or zero). Otherwise the
      * value must pass CommonUtils.judgeDoubleMoney, be non-negative, and exceed neither
      * hongbaoBalance nor the typed bid amount. The first failing rule sets an error on the field
      * and returns false.
      */
     private boolean  juedgeHobaoInput(){
         if (hongBaoType == 0 || TextUtils.isEmpty(et_hongbao.getText().toString())||Double.parseDouble(et_hongbao.getText().toString())==0) {
         return true;
         }
         if (!CommonUtils.judgeDoubleMoney(Double.parseDouble(et_hongbao.getText().toString()))||Double.parseDouble(et_hongbao.getText().toString())<0) {
             et_hongbao.setError("您输入的金额不合法");
             return false;
         }
         if (Double.parseDouble(et_hongbao.getText().toString())> hongbaoBalance) {
             et_hongbao.setError("红包余额大于红包总额");
             return false;
         }
         if (Double.parseDouble(et_hongbao.getText().toString())> Double.parseDouble(bidAmountView.getText().toString())) {
             et_hongbao.setError("红包余额大于投资总额");
             return false;
         }

    return true;
     }

}

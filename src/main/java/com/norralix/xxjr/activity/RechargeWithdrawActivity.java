/*
 * Runs one screen for either depositing or withdrawing money, chosen by the "STATE" intent extra.
 * On creation it loads the account balance and the customer's bank-card list, and reconciles the
 * default card kept in AppState against that list. Each press of the next button fetches the card
 * list again. Only when a stored default card is confirmed does inClick validate the amount; for a
 * withdrawal it then checks the transaction password through a dialog and a server call before a
 * web activity is started with built parameters. Results from launched activities return through
 * onActivityResult, and AppState.login with its customer is read throughout.
 */
package com.norralix.xxjr.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Bank;
import com.norralix.xxjr.model.BankList;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.model.MyAccount;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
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
 * 充值提现页面
 */
public class RechargeWithdrawActivity extends BaseActivity implements OnClickListener{
    /**
     * Used as the log tag and returned by getActivityName.
     */
    private String TAG = "RechargeWithdrawActivity";
    private Context context;
    /**
     * Mode of the screen, compared against MyCenterActivity.WITHDRAW and MyCenterActivity.RECHARGE
     * everywhere the two flows differ.
     */
    private int state;
    private EditText input_money;
    private TextView backState;
    private TextView tvTiTo;
    private TextView tvExplaneTwo;
    private LinearLayout ll_account_time;
    private Button nextButton;
    private TextView tv_my_amount;
    private TextView AccountBalance;
    /**
     * Password and amount are captured together when the password dialog's next button is pressed,
     * just before the check request is sent.
     */
    private String pwsPassWord;
    private String amount;
    /**
     * inClick opens the password dialog only while this is false.
     */
    private boolean Passworldcheck = false;
    private int[] bank = new int[]{R.drawable.bank_img_1, R.drawable.bank_img_2, R.drawable.bank_img_3, R.drawable.bank_img_4,
            R.drawable.bank_img_5, R.drawable.bank_img_6, R.drawable.bank_img_7, R.drawable.bank_img_8, R.drawable.bank_img_9,
            R.drawable.bank_img_10,
            R.drawable.bank_img_11, R.drawable.bank_img_12, R.drawable.bank_img_13, R.drawable.bank_img_14, R.drawable.bank_img_15,
            R.drawable.bank_img_16,
            R.drawable.bank_img_17, R.drawable.bank_img_18, R.drawable.bank_img_19, R.drawable.bank_img_20};
    /**
     * Built by createCheckPwsDialog; responseCheckTPassListener dismisses it, so that listener
     * relies on the dialog having been created first.
     */
    private Dialog WithdrawDialog = null;
    private TextView miaoshuBack;
    Gson mGson = new Gson();
    private EditText etDialogPassword;
    /**
     * Set by responseListener when the stored default card matches a card in the server list.
     */
    private boolean isBankCheck = false;
    /**
     * Withdrawable balance; it stays null until the account response arrives in withdraw mode,
     * which is why the next button is kept unclickable until then, since inClick compares the
     * entered amount against it.
     */
    private Double myAmmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_withdraw);
        context = this;
        // Falls back to 1 when the extra is missing.
        state = getIntent().getIntExtra("STATE", 1);
        setActionBar(getActionBar(), state == MyCenterActivity.WITHDRAW ? "我要提现" : "我要充值");
        // findView must run before initview because initview sets text and visibility on the views
        // it looks up; getAccount then fills the balance asynchronously.
        findView();
        initview();
        getAccount(AppState.login.getCustomer().getAccountId());

        LogUtils.v("tag", "此处运行--------------type1==" + AppState.login.getCustomer().getType1());

    }

    /**
     * Queues a GsonRequest whose params are account_id, encoded by EncodeParams for
     * VolleyUrl.GETACCOUNT, registered with RequestManager together with this activity.
     */
    private void getAccount(final int amountId) {
        RequestManager.addRequest(new GsonRequest<MyAccount>(MyAccount.class, responseMyAccount(), errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                EncodeParams params = new EncodeParams();
                return params.add("account_id", ""+amountId).build(VolleyUrl.GETACCOUNT);
            }
        }, this);
    }

    private Response.Listener<MyAccount> responseMyAccount() {
        return new Response.Listener<MyAccount>() {
            @Override
            public void onResponse(MyAccount response) {
                // A null response leaves the balance text unchanged and only shows a toast asking
                // the user to refresh.
                if (null != response) {
                    if (state == MyCenterActivity.WITHDRAW) {
                        // Stores and displays the usable balance in one step, then enables the
                        // next button, so withdrawals can start only after myAmmount holds a
                        // value.
                        tv_my_amount.setText(String.valueOf(myAmmount = Double.valueOf(CommonUtils.getUsefoBalance(response))));
                        nextButton.setClickable(true);
                    } else {
                        // Recharge mode shows the raw account amount rather than the usable
                        // balance, and the button was never disabled here.
                        tv_my_amount.setText(String.valueOf(response.getAccount().getAmount()));
                    }

                } else {
                    CommonUtils.showToast(activity,"获取个人信息失败，请刷新");
                }
            }
        };
    }

    /**
     * Sets labels for the current mode, drops stored bank-card data that belongs to another
     * customer, and starts loading the card list.
     */
    private void initview() {
        // Set first: setting a listener makes the button clickable again.
        nextButton.setOnClickListener(this);
        if (state == MyCenterActivity.RECHARGE) {
            tvTiTo.setText("充值金额");
            tvExplaneTwo.setVisibility(View.GONE);
            ll_account_time.setVisibility(View.GONE);
            nextButton.setText("确定");
        } else {
            // Withdraw mode blocks clicks until responseMyAccount has set myAmmount.
            nextButton.setClickable(false);
            AccountBalance.setText("可提现金额");
        }

        // The stored owner id is compared with the current customer id; when it is missing or
        // differs, the account, bank number and default card id are cleared so one customer's card
        // is not applied to another.
        if (null == AppState.getBankNumberUserId(context)
                || !AppState.getBankNumberUserId(context)
                .equals(String.valueOf(AppState.login.getCustomer().getId()))) {
            AppState.setBankAcount(context, null);
            AppState.setBankNumber(context, null);
            AppState.setDefault_Dc_Id(context, null);
        }
        // The response is handled by responseListener, which may pick the first card as the new
        // default.
        getBankList();  //获取银行卡列表的数据
    }

    /**
     * 获取控件ID
     */
    private void findView() {
        backState = (TextView) findViewById(R.id.back_state);
        input_money = (EditText) findViewById(R.id.input_money);
        tvTiTo = (TextView) findViewById(R.id.tvTiTo);
        tvExplaneTwo = (TextView) findViewById(R.id.tvExplaneTwo);
        ll_account_time = (LinearLayout) findViewById(R.id.ll_account_time);
        nextButton = (Button) findViewById(R.id.next_button);
        tv_my_amount = (TextView) findViewById(R.id.tv_my_amount);
        AccountBalance = (TextView) findViewById(R.id.AccountBalance);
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
    public void onClick(View v) {
        // The next button does not go to inClick directly: checkBankList first confirms that the
        // default card still exists, and only then calls inClick.
        switch (v.getId()) {
            case R.id.next_button:
                checkBankList();
                break;
            default:
                break;
        }
    }

    /**
     * 直接点击，判断金额是否为空
     */
    private void inClick() {
        // An empty amount shows a hint dialog and stops; no validation or request follows.
        if (TextUtils.isEmpty(input_money.getText().toString())) {
            final Dialog lDialog = new Dialog(this, R.style.Theme_dialog);
            lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            lDialog.setContentView(R.layout.plase_input_dialog);
            Window mwindow = lDialog.getWindow();
            lDialog.findViewById(R.id.tvOk).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    lDialog.dismiss();
                }
            });
            WindowManager.LayoutParams lps = mwindow.getAttributes();
            // Dialog width is ten twelfths of the screen width; for example, 1080 px gives 1080 *
            // 10 / 12 = 900 px, while the height is a fixed 900.
            lps.width = AppState.getScreenWidth(this) * 10 / 12;
            lps.height = 900;
            mwindow.setAttributes(lps);
            lDialog.show();
            return;
        } else {
            if (state == MyCenterActivity.WITHDRAW) {
                // Trimmed text is checked too, so input made only of spaces gets the empty-amount
                // error.
                if (!TextUtils.isEmpty(input_money.getText()) && !TextUtils.isEmpty(input_money.getText().toString().trim())) {

                    // A hasTp value other than 1 means no transaction password is set; the user is
                    // sent to set one instead of continuing.
                    if (AppState.login.getCustomer().getHasTp() != 1) {
                        input_money.setError("您还未设置过交易密码");
                        createPassDialog();
                    } else {

                        if (!CommonUtils.judgeDoubleMoney(Double.parseDouble(input_money.getText().toString()))) {
                            input_money.setError("您输入的金额不合法");
                        } else {
                            // With a balance of 100.0, entering 150 gives the over-balance error,
                            // while 100 passes on to the password dialog.
                            if(Double.parseDouble(input_money.getText().toString())>myAmmount) {
                                input_money.setError("提现金额不能大于余额");
                            } else {
                                if (!Passworldcheck) {
                                    createCheckPwsDialog();
                                }
                            }
                        }
                    }

                } else {
                    input_money.setError("输入金额不能为空");
                }
            } else {
                // When either type1 or type6 is 0, recharge is allowed only after isNameCheck
                // passes; otherwise it starts directly.
                if (AppState.login.getCustomer().getType1() == 0
                        || AppState.login.getCustomer().getType6() == 0) {
                    if (isNameCheck()) {
                        recharge();
                    }
                } else {
                    recharge();

                }
            }

        }
    }

    private void createPassDialog() {
        // The "确认" label sits on the negative button and "取消" on the positive one; only the
        // confirm button acts, opening PhoneCheckActivity with state 2 under request code 1.
        new AlertDialog.Builder(context).setTitle("提示")
                .setMessage("前往设置交易密码").setNegativeButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(activity, PhoneCheckActivity.class);
                        intent.putExtra("state", 2);
                        startActivityForResult(intent, 1);
                    }
                }).setPositiveButton("取消", null).create().show();
    }

    //填写好提现密码
    private void createCheckPwsDialog() {
        // The amount is validated again here, so the dialog never opens for an amount
        // judgeDoubleMoney rejects.
        if (!CommonUtils.judgeDoubleMoney(Double.parseDouble(input_money.getText().toString()))) {
            input_money.setError("您输入的金额不合法");
        } else {
            WithdrawDialog = new Dialog(this, R.style.Theme_dialog);
            CommonUtils.initCustomDialog(WithdrawDialog, this, R.layout.dialog_input_password);
            etDialogPassword = (EditText) WithdrawDialog.findViewById(R.id.etPassworld);
            WithdrawDialog.findViewById(R.id.tvForget).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The forget link opens PhoneCheckActivity with no extras and closes the
                    // password dialog.
                    CommonUtils.launchActivity(context,
                            PhoneCheckActivity.class);
                    WithdrawDialog.dismiss();
                }
            });
            WithdrawDialog.findViewById(R.id.btCanncel).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    WithdrawDialog.dismiss();
                }
            });
            WithdrawDialog.findViewById(R.id.btNext_step).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty password only sets an error on the field and keeps the dialog open,
                    // so no request is sent.
                    if (!TextUtils.isEmpty(etDialogPassword.getText().toString())) {
                        pwsPassWord = etDialogPassword.getText().toString();
                        amount = input_money.getText().toString();
                        checkTPass(pwsPassWord);
                        // The loading dialog comes from the inherited loadingDialog and is shown
                        // after the request is queued; responseCheckTPassListener dismisses it on
                        // both outcomes.
                        CommonUtils.createLoadingDialog(context, loadingDialog, "验证中").show();
                    } else {

                        etDialogPassword.setError("密码不能为空");

                    }
                }
            });
            WithdrawDialog.show();
        }
    }


    /**
     * 提现
     */
    private void doWithdraw(){
        // Builds a parameter string with cmd app_withdraw, loginId, amt and accountId, and opens
        // WebActivityTiXian under request code 2; the trimmed amount is also passed on its own as
        // input_money.
        Intent intent=new Intent(this,WebActivityTiXian.class);
        String params = new ParamBuildUtils()
                .add("cmd","app_withdraw")
                .add("loginId",AppState.login.getCustomer().getUsername())
                .add("amt",input_money.getText().toString())
                .add("accountId",""+AppState.login.getCustomer().getAccountId())
                .build();
        LogUtils.v(TAG,params);
        intent.putExtra("params",params);
        intent.putExtra("input_money",input_money.getText().toString().trim());
        startActivityForResult(intent, 2);
    }

    /**
     * 提现接收监听
     */
    private Response.Listener<JSONObject> responseWithdraw(){
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response field sc equal to 0 means success; any other value shows the
                // server's msg, or a default failure toast when msg is empty.
                LogUtils.e(TAG,"提现输出结果："+"---"+response);
                try {
                    if (response.getInt("sc") == 0) {
                        CommonUtils.showToast(context,"完成提现请求");
                        // After success the dialog is shown, the balance is fetched again and the
                        // input is cleared.
                        createWithdrawSuccessDialog();
                        //更新资产
                        getAccount(AppState.login.getCustomer().getAccountId());
                        input_money.setText("");
                    } else {
                        if (!TextUtils.isEmpty(response.getString("msg"))) {
                            CommonUtils.showToast(context,response.getString("msg"));
                        }else {
                            CommonUtils.showToast(context,"提现失败");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void createWithdrawSuccessDialog() {
        new AlertDialog.Builder(context).setTitle("提示")
                .setMessage("完成提现请求").setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only button closes this activity.
                        finish();
                    }
                }).create().show();
    }


    private void checkTPass(String tpass) {
        // POSTs trans_passwd and customer_id to VolleyUrl.CHECKTPASS; the outcome is handled by
        // responseCheckTPassListener.
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                new EncodeParams()
                        .add("trans_passwd", tpass)
                        .add("customer_id", "" + AppState.login.getCustomer().getId())
                        .build(VolleyUrl.CHECKTPASS),
                responseCheckTPassListener(),
                errorListener()));
    }

    /**
     * 充值
     */
    private void recharge() {
        // Same parameters as doWithdraw but with cmd app_recharge, and it opens
        // WebActivityRegister under request code 2; amt is sent untrimmed while the input_money
        // extra is trimmed.
        Intent intent=new Intent(this,WebActivityRegister.class);
        String params = new ParamBuildUtils()
                .add("cmd","app_recharge")
                .add("loginId",AppState.login.getCustomer().getUsername())
                .add("amt",input_money.getText().toString())
                .add("accountId",""+AppState.login.getCustomer().getAccountId())
                .build();
        LogUtils.v(TAG,params);
        intent.putExtra("params",params);
        intent.putExtra("input_money",input_money.getText().toString().trim());
        startActivityForResult(intent, 2);
    }

    private Response.Listener<JSONObject> responseCheckTPassListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    LogUtils.e(TAG,"CHECKTPASS"+jsonObject.toString());
                    // sc is read with getString, so a numeric 0 in the JSON also matches the
                    // string "0".
                    if ("0".equals(jsonObject.getString("sc"))) {
                        if (state == MyCenterActivity.WITHDRAW) {
                            // Both branches close the loading and password dialogs before starting
                            // the next screen, so neither dialog stays over the activity that is
                            // launched.
                            loadingDialog.dismiss();
                            WithdrawDialog.dismiss();
                            doWithdraw();
                        } else {
                            //充值请求
                            loadingDialog.dismiss();
                            WithdrawDialog.dismiss();
                            recharge();
                        }
                    } else {
                        // On a rejected password the password dialog stays open and shows the
                        // server message on the field, so the user can retry.
                        CommonUtils.showToast(activity, jsonObject.getString("msg") + " ");
                        loadingDialog.dismiss();
                        etDialogPassword.setError(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch is on resultCode, not requestCode, so any launched activity returning 1, 2 or 3
        // triggers the matching case.
        switch (resultCode) {
            case 1:
                    // Case 1 shows the returned back_state text, passed through
                    // CommonUtils.isSnull, and clears the amount.
                    String backState1 = data.getStringExtra("back_state");
                    backState.setText(CommonUtils.isSnull(backState1));
                    input_money.setText("");
                break;
            case 2:
                // Case 2 passes result 2 up to the caller and closes this screen.
                RechargeWithdrawActivity.this.setResult(2);
                finish();
                break;
            case 3:
                input_money.setText("");
                // Case 3 refreshes the customer and the balance; both requests run in parallel,
                // and getAccount uses the account id of the AppState.login object that is current
                // at the time of the call.
                getlogin();
                getAccount(AppState.login.getCustomer().getAccountId());
                break;
            }
        }


    private boolean checkYiBao() {
        // Returns true only when both type1 and type6 are non-zero; otherwise it shows a
        // non-cancelable dialog and returns false at once, before the user chooses anything.
        boolean next = false;
        if (AppState.login.getCustomer().getType1() == 0) {
            LogUtils.v("tag", "此处运行--------------易宝注册" + AppState.login.getCustomer().getType1());
            final AlertDialog ldialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("您还未注册过易宝")
                    .setPositiveButton("前往注册", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Starts VerifyIdentificationNoActivity under request code 1, so its
                            // result reaches onActivityResult.
                            Intent intent=new Intent(context,VerifyIdentificationNoActivity.class);
                            startActivityForResult(intent,1);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }).create();
            ldialog.setCancelable(false);
            ldialog.show();
        } else if (AppState.login.getCustomer().getType6() == 0) {
            final AlertDialog ldialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("您还未授权")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("前往授权",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The authorization button leaves the dialog open; only the
                                    // cancel button dismisses it.
                                    launchWebActivityAutoTransfer();

                                }
                            }).create();
            ldialog.setCancelable(false);
            ldialog.show();
        } else {
            next = true;
        }
        return next;
    }

    private void launchWebActivityAutoTransfer() {
        // Opens WebActivityRegister with cmd autoTransfer and the customer's id_card, under
        // request code 1.
        Intent intent = new Intent(context, WebActivityRegister.class);
        String params = new ParamBuildUtils()
                .add("cmd", "autoTransfer")
                .add("id_card", AppState.login.getCustomer().getIdCard())
                .build();
        LogUtils.v(TAG, params);
        intent.putExtra("params", params);
        startActivityForResult(intent, 1);
    }
    /**
     * 获取用户基本信息
     */
    private void getlogin() {
        // POSTs customer_id to "get_customer"; responseGetLogin then replaces AppState.login.
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                new EncodeParams()
                        .add("customer_id", "" + AppState.login.getCustomer().getId())
                        .build("get_customer"),
                responseGetLogin(), errorListener()));
    }

    private Response.Listener<JSONObject> responseGetLogin() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtils.v(TAG,"login"+jsonObject);
                if (jsonObject!=null) {
                    // The whole Login object is swapped, so every later read of AppState.login
                    // sees the fresh customer data.
                    Login model=mGson.fromJson(jsonObject.toString(), Login.class);
                    AppState.login=model;
                 }
            }
        };
    }

    private void checkBankList() {
        // Sends the same query as getBankList (query_flag 1, first page) but hands the result to
        // checkBankListResponse, which can continue into inClick.
        executeRequest(new GsonRequest<BankList>(BankList.class, checkBankListResponse(), errorListener()) {

            @Override
            protected Map<String, String> getParams() {
                EncodeParams params = new EncodeParams();
                return params.add("query_flag", "1")
                        .add("page_index", "1")
                        .add("customer_id", "" + AppState.login.getCustomer().getId())
                        .build(VolleyUrl.GETBANKLIST);
            }
        });
    }
    /**
     * 充值 与 提现 前检查当前默认银行卡是否为 可用 银行卡
     */
    private Response.Listener<BankList> checkBankListResponse() {
        return new Response.Listener<BankList>() {

            @Override
            public void onResponse(BankList response) {
                // Matches the stored default card against the list; a match continues the flow, no
                // match resets the default and asks the user. Example: stored account A with bank
                // 3 and a list holding A with bank 3 calls inClick, while an empty stored account
                // with a non-empty list picks the first card and shows the dialog.
                LogUtils.i(TAG, new Gson().toJson(response));
                boolean isBanKCard = false;
                // A match needs both the account string and the bank number; the stored number
                // string is parsed with Integer.valueOf for the comparison.
                if (response.getDc_list().size() > 0 && AppState.getBankAccount(context) != null) {
                    for (int i = 0; i < response.getDc_list().size(); i++) {
                        if ((response.getDc_list().get(i).getBankAccount().equals(AppState.getBankAccount(context))
                                && (response.getDc_list().get(i).getBank()
                                        == Integer.valueOf(AppState.getBankNumber(context))))) {
                            isBanKCard = true;
                            break;
                        }
                    }
                }

                // Clearing the stored card here is what lets the check below fall through to the
                // first-card branch when the list is not empty.
                if (!isBanKCard) {
                    AppState.setBankNumberUserId(context, null);
                    AppState.setBankAcount(context, null);
                    AppState.setBankNumber(context, null);
                    AppState.setDefault_Dc_Id(context, null);
                } else {
                    // On a match the stored account stays non-null, so neither branch below runs.
                    inClick();
                }
                if (response.getDc_list().size() > 0 && AppState.getBankAccount(context) == null) {

                    // The first card in the list becomes the default, tagged with the current
                    // customer id so initview keeps it on the next visit.
                    AppState.setBankNumberUserId(context, String.valueOf(AppState.login.getCustomer().getId()));
                    AppState.setBankAcount(context, response.getDc_list().get(0).getBankAccount());
                    AppState.setBankNumber(context, String.valueOf(response.getDc_list().get(0).getBank()));
                    AppState.setDefault_Dc_Id(context, String.valueOf(response.getDc_list().get(0).getId()));
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("您设置的银行卡已失效或未设置默认银行卡,当前默认银行卡变更为第一张银行卡,提现将提交进第一张银行卡内")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Accepting the new default continues into inClick; choosing
                                    // "重新设置" opens BankListActivity under request code 1 instead.
                                    inClick();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("重新设置", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(context, BankListActivity.class);
                                    startActivityForResult(intent, 1);
                                    dialog.dismiss();
                                }
                            }).show();
                } else if (response.getDc_list().size() <= 0) {
                    AppState.setBankNumberUserId(context, null);
                    AppState.setBankAcount(context, null);
                    AppState.setBankNumber(context, null);
                    AppState.setDefault_Dc_Id(context, null);
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("您设置的银行卡已失效,当前无默认银行卡,请去添加默认银行卡")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(context, BankListActivity.class);
                                    startActivityForResult(intent, 1);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", null)

                            .show();
                }
            }
        };
    }
    
    private void getBankList() {
        // Same card query as checkBankList, but its listener only reconciles the stored default
        // and shows no dialogs.
        executeRequest(new GsonRequest<BankList>(BankList.class, responseListener(), errorListener()) {

            @Override
            protected Map<String, String> getParams() {
                EncodeParams params = new EncodeParams();
                return params.add("query_flag", "1")
                        .add("page_index", "1")
                        .add("customer_id", "" + AppState.login.getCustomer().getId())
                        .build(VolleyUrl.GETBANKLIST);
            }
        });
    }
    /**
     * 进入充值 与 提现 界面，默认银行卡相关处理
     */
    private Response.Listener<BankList> responseListener() {
        return new Response.Listener<BankList>() {

            @Override
            public void onResponse(BankList response) {
                LogUtils.i(TAG, new Gson().toJson(response));
                // Reset before each scan so a result from an earlier response is not reused.
                isBankCheck = false;
                if (response.getDc_list().size() > 0 && AppState.getBankAccount(context) != null) {
                    for (int i = 0; i < response.getDc_list().size(); i++) {
                        if (response.getDc_list().get(i).getBankAccount().equals(AppState.getBankAccount(context))
                                && (response.getDc_list().get(i).getBank() == Integer.valueOf(AppState.getBankNumber(context)))) {
                            isBankCheck = true;
                        break;
                        }
                    }
                }

                // The same clear-then-fallback order as in checkBankListResponse: with no match
                // and a non-empty list, the first card silently becomes the default.
                if (!isBankCheck) {
                    AppState.setBankNumberUserId(context, null);
                    AppState.setBankAcount(context, null);
                    AppState.setBankNumber(context, null);
                    AppState.setDefault_Dc_Id(context, null);

                }

                if (response.getDc_list().size() > 0 && AppState.getBankAccount(context) == null) {
                    AppState.setBankNumberUserId(context, String.valueOf(AppState.login.getCustomer().getId()));
                    AppState.setBankAcount(context, response.getDc_list().get(0).getBankAccount());
                    AppState.setBankNumber(context, String.valueOf(response.getDc_list().get(0).getBank()));
                    AppState.setDefault_Dc_Id(context, String.valueOf(response.getDc_list().get(0).getId()));
                } else if (response.getDc_list().size() <= 0) {
                    AppState.setBankNumberUserId(context, null);
                    AppState.setBankAcount(context, null);
                    AppState.setBankNumber(context, null);
                    AppState.setDefault_Dc_Id(context, null);
                }
            }
        };
    }


    private boolean isNameCheck(){
        boolean result=true;
        // Passes only when idAuthen is 1 and type1 is 1; otherwise it shows the dialog and returns
        // false without waiting for the user.
        if (AppState.login.getCustomer().getIdAuthen()!=1||AppState.login.getCustomer().getType1()!=1){
            new AlertDialog.Builder(context).setTitle("提示")
                    .setMessage("您还未做过实名验证,不可提现").setNegativeButton("取消",null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When idAuthen is already 1 the user is sent to CheckIDCardActivity,
                    // otherwise to VerifyIdentificationNoActivity.
                    Class cls=AppState.login.getCustomer().getIdAuthen()==1?CheckIDCardActivity.class:VerifyIdentificationNoActivity.class;
                    CommonUtils.launchActivity(context,cls);

                }
            }).create().show();

            result=false;
        }
        return result;
    }
}

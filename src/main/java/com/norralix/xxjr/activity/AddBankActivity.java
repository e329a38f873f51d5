/*
 * Collects a bank account number, a branch name and a bank choice for the logged-in customer, and
 * posts them to the server to bind the card. On start the card-holder line is filled from the
 * login state. If no name is set, a dialog that can't be cancelled closes the screen instead.
 * Tapping the action button checks the account, then the branch, then the bank choice, and stops
 * at the first failure. Only a full pass calls addBank, whose response listener closes the screen
 * when the server reports success.
 */
package com.norralix.xxjr.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankActivity extends BaseActivity {
    private static final String TAG = "AddBankActivity";

    private Spinner spinner;
    private EditText cityView;
    private EditText accountView;
    private EditText subBranchView;
    /**
     * Entries come from the banklist array; position 0 is treated as "no bank chosen", and the
     * selected position itself is sent as the bank number.
     */
    private String[] bankItems;
    /**
     * Set from the inputs on every button click and read later by addBank, so addBank only sees
     * the values from the click that passed validation.
     */
    private String account;
    private String subBranch;
    private String city;
    /*
     * 提示持卡人
     * */
    private TextView tv_cardHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, or every findViewById call there returns
        // null.
        setContentView(R.layout.activity_add_bank);
        setActionBar(getActionBar(), "添加银行卡");
        initView();
        initData();
        initEvent();
        // Set before any finish, so the caller receives RESULT_OK with "result" = "ok" whether the
        // card was bound, the request failed or the user backed out.
        Intent intent = new Intent();
        intent.putExtra("result", "ok");
        setResult(RESULT_OK, intent);
    }

    private void initData() {
    }

    @Override
    protected void onclickLeft() {
        this.finish();
    }

    private void initView() {
        spinner = (Spinner) findViewById(R.id.addbank_choose);
        cityView = (EditText) findViewById(R.id.et_name);
        accountView = (EditText) findViewById(R.id.addbank_account);
        subBranchView = (EditText) findViewById(R.id.addbank_subBranch);
        bankItems = getResources().getStringArray(R.array.banklist);
        // 建立数据源
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, bankItems);
        // 为适配器设置下拉菜单样式。
        adapter.setDropDownViewResource(R.layout.simple_spinner_item);
        spinner.setAdapter(adapter);
        // The city input is hidden, so the user can't type in it; while it is empty, addBank sends
        // a single space for the city.
        cityView.setVisibility(View.GONE);

        tv_cardHolder = (TextView) findViewById(R.id.tv_cardHolder);
        //设置银行卡持卡人
        if (!setCardHolde()) {
        }

    }

    /**
     * Assumes AppState.login and its customer are already set, since both are dereferenced without
     * a check. A null name returns false after showing the dialog; otherwise the formatted name is
     * shown and true is returned.
     */
    private boolean setCardHolde() {
        String result = AppState.login.getCustomer().getName();
        boolean flag;
        if (result == null) {
            createCertificationDiolog();
            flag = false;
        } else {
            tv_cardHolder.setText("持卡人 : " + FormateUtil.cFormatName(result));
            flag = true;
        }
        return flag;
    }

    private void createCertificationDiolog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Without setCancelable(false) the back key could dismiss the dialog and leave the form
        // usable for a customer with no verified name; the only way out is the button, which
        // finishes the activity.
        builder.setMessage("请先进行实名验证").setTitle("提示")
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //返回
                        finish();
                    }
                }).setCancelable(false).create().show();
    }

    private void initEvent() {
        findViewById(R.id.addbank_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read untrimmed, so leading or trailing spaces count toward the
                // length checks below.
                account = accountView.getText().toString();
                subBranch = subBranchView.getText().toString();

                LogUtils.e(TAG, "BUTTON_ONCLICK");
                boolean cancel = false;
                View focusView = null;
                // Only the first failing check gets the error and the focus. Example: a
                // 12-character account with an empty branch flags just the account, and the branch
                // is checked on the next tap.
                if (!isaccountValid(account)) {
                    accountView.setError(getString(R.string.error_invalid));
                    focusView = accountView;
                    cancel = true;
                } else if (!issubBranchValid(subBranch)) {
                    subBranchView.setError(getString(R.string.error_invalid));
                    focusView = subBranchView;
                    cancel = true;
                } else if (spinner.getSelectedItemPosition() == 0) {
                    CommonUtils.showToast(activity, "请选择银行");
                    focusView = spinner;
                    cancel = true;
                }
                if (cancel) {
                    focusView.requestFocus();
                } else {
                    addBank();
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addBank() {
        String cityString = null;
        // A null city stays null here and is replaced by a single space when the request is built.
        if (!TextUtils.isEmpty(cityView.getText())) {
            cityString = cityView.getText().toString().trim();
        }
        // Shown before the request is queued and dismissed in the response listener once a reply
        // is parsed.
        CommonUtils.createLoadingDialog(activity, loadingDialog, "载入中").show();
        CustomJsonObjectRequest myReq = new CustomJsonObjectRequest(
                Request.Method.POST,
                /*
                 * bank=银行编号
				 * */
                new EncodeParams()
                        .add("bank_account", account)
                        .add("sub_branch", subBranch)
                        .add("city", cityString == null ? " " : cityString)
                        .add("bank", spinner.getSelectedItemPosition() + "")
                        .add("customer_id", "" + AppState.login.getCustomer().getId()).build(
                                VolleyUrl.ADDBANK), responseAddBankListener(),
                errorListener());
        executeRequest(myReq);

    }

    private Response.Listener<JSONObject> responseAddBankListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.e(TAG, "AddBank" + response.toString());
                    // Success is an "sc" value of "0"; any other value shows the failure toast and
                    // leaves the form open for another try. A missing "sc" throws JSONException,
                    // which is only printed.
                    if ("0".equals(response.getString("sc"))) {
                        finish();
                        CommonUtils.showToast(activity, "绑定成功");
                    } else {
                        CommonUtils.showToast(activity, "绑定失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the catch, so the loading dialog is dismissed even when parsing
                // fails.
                loadingDialog.dismiss();
            }
        };

    }
	/*
     * 判断错误信息
	 */

    private boolean isUserNameValid(String username) {
        if (username.length() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Only the length is checked, not whether the characters are digits; 16 characters pass and 15
     * fail.
     */
    private boolean isaccountValid(String account) {
        if (account.length() > 15) {
            return true;
        }
        return false;
    }

    /**
     * The branch needs at least 2 characters; one character or an empty field fails.
     */
    private boolean issubBranchValid(String subBranch) {
        if (subBranch.length() >= 2) {
            return true;
        }
        return false;
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

}

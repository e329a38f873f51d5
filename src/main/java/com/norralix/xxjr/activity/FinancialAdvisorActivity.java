/*
 * Lets a logged-in customer either bind an employee adviser as their referee or view the adviser
 * already bound. initView reads the cached login and picks a mode. With no referee it shows the
 * entry panel and watches the number field. With a referee it shows the adviser panel and looks
 * that number up at CHK_REFREE. Typed numbers are checked against the same endpoint, and
 * numberState keeps the last positive answer, which gates the bind button. A successful bind at
 * REFEREE refreshes the login, and the refresh callback runs initView again, so the screen
 * switches to the adviser panel.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.RequestManager;
import com.norralix.xxjr.volley.VolleyUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class FinancialAdvisorActivity extends BaseActivity implements View.OnClickListener, AppState.GetLoginListener {
    private LinearLayout llEmployeeNumber;
    private TextView tv_explain;
    private TextView tv_employee_number;
    private TextView tv_employee_name;
    private TextView tv_top_explain;
    private LinearLayout ll_title;
    private LinearLayout ll_bind;
    private LinearLayout ll_button;
    private Button bt_next;
    private EditText reg_referrer;
    private TextView tv_employee_info;
    /**
     * Set true only by a successful lookup of the typed number, and false when the field holds
     * fewer than five characters or a lookup rejects it; onClick refuses to bind unless it is true.
     */
    private boolean numberState;
    /**
     * Adviser phone from the last display-mode lookup; the dial listener reads it when the row is
     * tapped, not when the listener is created.
     */
    private String mobile;
    private String TAG = "FinancialAdvisorActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_advisor);
        setActionBar(getActionBar(), "我的理财顾问");
        initView();
    }

    @Override
    protected void onclickLeft() {
        finish();
    }

    /**
     * Runs from onCreate and again from getLoainSuccess, so the panel choice always follows the
     * login data cached at that moment.
     */
    private void initView() {
        llEmployeeNumber = (LinearLayout) findViewById(R.id.ll_employee_number);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        tv_employee_number = (TextView) findViewById(R.id.tv_employee_number);
        tv_employee_name = (TextView) findViewById(R.id.tv_employee_name);
        tv_top_explain = (TextView) findViewById(R.id.tv_top_explain);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_bind = (LinearLayout) findViewById(R.id.ll_bind);
        ll_button = (LinearLayout) findViewById(R.id.ll_button);
        bt_next = (Button) findViewById(R.id.bt_next);
        reg_referrer = (EditText) findViewById(R.id.reg_referrer);
        tv_employee_info = (TextView) findViewById(R.id.tv_employee_info);
        bt_next.setOnClickListener(this);

        // An empty referee means no adviser is bound yet, so the entry panel and button show and
        // the title panel hides; otherwise the reverse, plus a lookup to fill in the adviser's
        // details.
        if (TextUtils.isEmpty(AppState.login.getCustomer().getReferee())) {
            tv_top_explain.setVisibility(View.VISIBLE);
            ll_bind.setVisibility(View.VISIBLE);
            ll_button.setVisibility(View.VISIBLE);
            ll_title.setVisibility(View.GONE);
            addFinancialAdvisor();
        } else {
            tv_top_explain.setVisibility(View.GONE);
            ll_bind.setVisibility(View.GONE);
            ll_button.setVisibility(View.GONE);
            ll_title.setVisibility(View.VISIBLE);
            getYuanGongName2(CommonUtils.isSnull(AppState.login.getCustomer().getReferee()));
        }
    }

    /**
     * Display-mode lookup: it sends the stored referee number rather than the field text, and its
     * answer goes to the panel listener below rather than the typing listener.
     */
    private void getYuanGongName2(String employeeNumber) {
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                new EncodeParams().add("number", employeeNumber).build(VolleyUrl.CHK_REFREE),
                getYuanGongNameResponse2(), errorListener()));
    }

    private Response.Listener<JSONObject> getYuanGongNameResponse2() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtils.v(TAG, "getYuanGongNameResponse::::::::::::::::::::" + jsonObject.toString());
                try {
                    // sc 0 is success; any other code shows the server's msg as a toast and leaves
                    // the panel unfilled.
                    if (jsonObject.getInt("sc") == 0) {
                        Log.d("FinancialAdvisorActivit", "理财顾问来了 ");
                        tv_employee_name.setText(CommonUtils.isSnull(jsonObject.getJSONObject("employee").getString("name")));
                        // Stored in a field because the click listener below reads it at tap time.
                        mobile = CommonUtils.isSnull(jsonObject.getJSONObject("employee").getString("mobile"));
                        tv_employee_number.setText(CommonUtils.isSnull(jsonObject.getJSONObject("employee").getString("mobile")));
                        // Tap-to-dial is wired only when the mobile is present and not "--";
                        // otherwise no click listener is set on the row here.
                        if (CommonUtils.isNull(mobile) || "--".equals(mobile)) {
                            LogUtils.d(TAG, "为空了");
                        } else {
                            llEmployeeNumber.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri uri = Uri.parse("tel:" + mobile);
                                    Intent it = new Intent();
                                    // ACTION_DIAL opens the dialer with the number filled in; it
                                    // does not place the call.
                                    it.setAction("android.intent.action.DIAL");
                                    it.setData(uri);
                                    activity.startActivity(it);
                                }
                            });
                        }
                    } else {
                        Toast.makeText(FinancialAdvisorActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void addFinancialAdvisor() {
        reg_referrer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(reg_referrer.getText().toString())) {
                    String result = reg_referrer.getText().toString();
                    if (result.length() > 4) {
                        // Called before each new lookup to cancel requests filed under TAG, so a
                        // keystroke past four characters replaces the earlier lookup instead of
                        // adding to it.
                        RequestManager.cancelAll(TAG);
                        getYuanGongName();
                    } else {
                        tv_employee_info.setText("");
                        numberState = false;
                    }
                } else {
                    numberState = false;
                }
            }
        });
    }

    private void getYuanGongName() {
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                new EncodeParams().add("number", reg_referrer.getText().toString()).build(VolleyUrl.CHK_REFREE),
                getYuanGongNameResponse(), errorListener()));
    }

    private Response.Listener<JSONObject> getYuanGongNameResponse() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtils.v(TAG, "getYuanGongNameResponse" + jsonObject.toString());
                try {
                    // On success the employee name appears and binding is allowed; on failure the
                    // server message is shown in the same text view and binding is refused.
                    if (jsonObject.getInt("sc") == 0) {
                        tv_employee_info.setText(jsonObject.getJSONObject("employee").getString("name"));
                        numberState = true;
                    } else {
                        tv_employee_info.setText(jsonObject.getString("msg"));
                        numberState = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // The button uses the verdict of the last lookup rather than checking the field
                // again.
                if (numberState) {
                    addReferee();
                } else {
                    Toast.makeText(FinancialAdvisorActivity.this, "员工号码不存在", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    private void addReferee() {
        // The dialog stays up until the server rejects the bind or the login refresh reports back
        // through one of the callbacks below.
        CommonUtils.createLoadingDialog(FinancialAdvisorActivity.this, loadingDialog, "更新数据中").show();
        // customer_id comes from the cached login; the referee is sent trimmed.
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                new EncodeParams().add("customer_id", String.valueOf(AppState.login.getCustomer().getId()))
                        .add("referee", reg_referrer.getText().toString().trim())
                        .build(VolleyUrl.REFEREE), addRefereeResponse(), errorListener()));
    }

    private Response.Listener<JSONObject> addRefereeResponse() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtils.v(TAG, "getYuanGongNameResponse" + jsonObject.toString());
                try {
                    if (jsonObject.getInt("sc") == 0) {
                        Toast.makeText(FinancialAdvisorActivity.this, "添加成功", Toast.LENGTH_LONG).show();
                        // A fresh AppState refreshes the login so the customer's referee reflects
                        // the new bind; the result arrives through getLoainSuccess or
                        // getLoainFailed on this activity.
                        AppState as = new AppState();
                        as.setGetLoginListener(FinancialAdvisorActivity.this);
                        as.refreshLogin(FinancialAdvisorActivity.this);
                    } else {
                        Toast.makeText(FinancialAdvisorActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        dimissLoadingdialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void getLoainSuccess() {
        initView();
        dimissLoadingdialog();//初始化关闭加载
    }

    @Override
    public void getLoainFailed(String msg) {
        Toast.makeText(FinancialAdvisorActivity.this, "更新失败,请重新登录", Toast.LENGTH_LONG).show();
        dimissLoadingdialog();//关闭加载
    }

    private void dimissLoadingdialog() {
        // Guard so a call made when the dialog is already closed does nothing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

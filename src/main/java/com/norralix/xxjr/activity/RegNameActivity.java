/*
 * Second registration step: it takes the phone number passed in from the phone screen and the
 * username and password typed here. onClick validates the input, shows the loading dialog and
 * calls checkUsername. Its listener calls regist only when the name is free, and regist's listener
 * closes both registration screens and opens login on success. The two requests always run in that
 * order, and the dialog is dismissed in whichever response ends the chain.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegNameActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RegNameActivity";
    private EditText usernameView;
    private EditText passwordView;
    private EditText passwordAgainView;
    private CheckBox approveProtocolView;

    /**
     * Comes from the REGPHONE extra and is saved under PHONE so that it survives recreation.
     */
    private String phone;
    /**
     * Filled from the input fields on submit; the request bodies read these fields later.
     */
    private String username;
    private String password;
    private String passwordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_name);

        phone = getIntent().getStringExtra("REGPHONE");

        initView();
        initEvent();
    }

    private void initView() {
        usernameView = (EditText) findViewById(R.id.reg_username);
        passwordView = (EditText) findViewById(R.id.reg_password);
        passwordAgainView = (EditText) findViewById(R.id.reg_passWordAgain);
        approveProtocolView = (CheckBox) findViewById(R.id.cb_approveProtocol);
    }

    private void initEvent() {
        findViewById(R.id.reg_name_protocol).setOnClickListener(this);
        findViewById(R.id.reg_name_action).setOnClickListener(this);
    }

    //检查用户名是否已经注册
    private void checkUsername() {
        // POSTs only the username; the reply's sc field tells whether the name is taken.
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams().add("username", username).build(VolleyUrl.CHECKUSERNAME),
                responseCheckNameListener(), errorListener()));
    }

    private Response.Listener<JSONObject> responseCheckNameListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.e(TAG, "CheckPhone" + response.toString());
                    // sc is compared as the string "0"; any other value is treated as an existing
                    // username.
                    if ("0".equals(response.getString("sc"))) {
                        //注册
                        regist();
                    } else {
                        //用户名已经存在
                        CommonUtils.showToast(activity, "用户名已存在！");
                        // The dialog is closed here only on this branch; on the free-name branch
                        // it stays open until the registration reply.
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // A reply without sc is printed and the dialog is closed.
                    loadingDialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 注册接口
     */
    private void regist() {
        executeRequest(new GsonRequest<Login>(Login.class, responseRegistListener1(), errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                // Built at send time from the fields set on submit together with the phone from
                // the previous step.
                return new EncodeParams()
                        .add("username", username)
                        .add("password", password)
                        .add("mobile", phone)
                        .build(VolleyUrl.REGIST);
            }
        });
    }

    private Response.Listener<Login> responseRegistListener1() {
        return new Response.Listener<Login>() {
            @Override
            public void onResponse(Login response) {
                // The username is stored before sc is checked, so it is saved whatever the
                // outcome.
                AppState.setUserName(activity, username);
                LogUtils.e(TAG, new Gson().toJson(response));
                if (response != null && response.getSc() == 0) {
                    // The phone step, if still open, is closed through its static instance as well
                    // as this screen, so back does not return to registration.
                    if (RegPhoneActivity.instance != null)
                        RegPhoneActivity.instance.finish();
                    activity.finish();
                    CommonUtils.launchActivity(activity, LoginActivity.class);
                    CommonUtils.showToast(activity, "注册成功");
                } else
                    CommonUtils.showToast(activity, response.getMsg());
                loadingDialog.dismiss();
            }
        };
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the phone number through recreation; onRestoreInstanceState reads it back under
        // the same key.
        super.onSaveInstanceState(outState);
        outState.putString("PHONE", phone);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        phone = savedInstanceState.getString("PHONE");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_name_protocol:
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("TITLE", "示例网站服务协议");
                intent.putExtra("URL", "http://wap.lender.example/xieyi.html");
                startActivity(intent);
                break;
            case R.id.reg_name_action:
                username = usernameView.getText().toString();
                password = passwordView.getText().toString();
                passwordAgain = passwordAgainView.getText().toString();

                // Checks run in order and stop at the first failure, which marks the field and
                // focuses it; a mismatch is reported on the first password field.
                if (TextUtils.isEmpty(username)) {
                    usernameView.setError("用户名不能为空");
                    usernameView.requestFocus();
                } else if (TextUtils.isEmpty(password)) {
                    passwordView.setError("请输入密码");
                    passwordView.requestFocus();
                } else if (TextUtils.isEmpty(passwordAgain)) {
                    passwordAgainView.setError("请确认密码");
                    passwordAgainView.requestFocus();
                } else if (!password.equals(passwordAgain)) {
                    passwordView.setError("两次输入密码不一致");
                    passwordView.requestFocus();
                } else if (!approveProtocolView.isChecked()) {
                    approveProtocolView.setError("勾选并同意我们的协议");
                    approveProtocolView.requestFocus();
                    CommonUtils.showToast(activity, "勾选并同意我们的协议");
                } else {
                    // The dialog opens before the two-step request chain and is closed by its
                    // responses.
                    CommonUtils.createLoadingDialog(activity, loadingDialog, "正在提交").show();
                    //检查用户名是否已经存在
                    checkUsername();
                }
                break;
        }
    }
}

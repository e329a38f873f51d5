/*
 * Starts password recovery: the user enters a login name, which is sent to the FINDCUSTOMER
 * endpoint, and a successful answer opens ResetPswActivity with the returned ForgetUser. A loading
 * dialog covers the request and is dismissed on the success, rejection and network-error paths
 * alike.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.ForgetUser;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

public class ForgetPswActivity extends BaseActivity {
    private static final String TAG = "ForgetPswActivity";
    private EditText forgetUsernameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);
        setActionBar(getActionBar(), "找回密码");
        forgetUsernameView = (EditText)findViewById(R.id.forgetPsw_userName);
        findViewById(R.id.forgetPsw_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = forgetUsernameView.getText().toString();
                // An empty name marks the field with an error and sends nothing.
                if(TextUtils.isEmpty(username)){
                    forgetUsernameView.setError("不能为空");
                }else {
                    findCustomer(username);
                }
            }
        });
    }

    @Override
    protected void onclickLeft() {
        super.onclickLeft();
        finish();
    }

    private void findCustomer(final String username){
        CommonUtils.createLoadingDialog(activity, loadingDialog, "提交中...").show();
        // Parameters come from the getParams override, so the login name is encoded when the
        // request asks for its params, not in the constructor.
        executeRequest(new GsonRequest<ForgetUser>(ForgetUser.class, responseListener1(), errorListener1()){
            @Override
            protected Map<String, String> getParams() {
                return new EncodeParams().add("login_name", username).build(VolleyUrl.FINDCUSTOMER);
            }
        });
    }

    private Response.Listener<ForgetUser> responseListener1() {
        return new Response.Listener<ForgetUser>() {
            @Override
            public void onResponse(ForgetUser response) {
                LogUtils.e(TAG, new Gson().toJson(response));
                // sc 0 means the account was found; the whole response object goes to the next
                // screen as the FORGET_USER extra.
                if (response.getSc() == 0) {
                    Intent intent = new Intent(activity, ResetPswActivity.class);
                    intent.putExtra("FORGET_USER", response);
                    startActivity(intent);
                } else {
                    CommonUtils.showToast(activity, response.getMsg() + " ");
                }
                loadingDialog.dismiss();
            }
        };
    }

    /**
     * Only logs and closes the dialog; no message is shown for a network failure.
     */
    protected Response.ErrorListener errorListener1() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "errorListener");
                loadingDialog.dismiss();
            }
        };
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the activity here, and the event is still passed to the superclass
            // afterward.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

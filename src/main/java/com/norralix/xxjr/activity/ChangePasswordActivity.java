/*
 * Lets a logged-in user change the login password by entering the old password and the new one
 * twice. The click handler in onCreate reads the three fields, rejects empty or mismatched input,
 * and only then calls changePassword. changePassword posts the customer id with the old and new
 * passwords and sends the reply to responseChangePswListener. When the server's "sc" code is "0",
 * the listener clears the shared login, returns a result code to the launching screen and closes
 * the activity.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class ChangePasswordActivity extends BaseActivity {
    private static final String TAG = "ChangePasswordActivity";
    private EditText oldPswView;
    private EditText newPswView;
    private EditText newPswAgainView;
    private String oldPsw;
    private String newPsw;
    private String newPswAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setActionBar(getActionBar(), "修改登录密码");
        initView();

        findViewById(R.id.changepsw_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oldPsw = oldPswView.getText().toString();
                newPsw = newPswView.getText().toString();
                newPswAgain = newPswAgainView.getText().toString();
                // The field contents are copied to the members first, so changePassword later
                // sends exactly what was checked here; any empty field ends the click with no
                // request.
                if (CommonUtils.isEditTextEmpty(oldPswView) || CommonUtils.isEditTextEmpty(newPswView)
                        || CommonUtils.isEditTextEmpty(newPswAgainView))
                    return;
                // A mismatch puts the error on the first new-password field, not on the
                // confirmation field, and nothing is sent.
                if (!newPsw.equals(newPswAgain)) {
                    newPswView.setError("两次输入密码不一致");
                } else {
                    changePassword();
                }

            }
        });
    }

    private void initView() {
        oldPswView = (EditText) findViewById(R.id.changepsw_oldpsw);
        newPswView = (EditText) findViewById(R.id.changepsw_newpsw);
        newPswAgainView = (EditText) findViewById(R.id.changepsw_newpsw_again);
    }

    @Override
    protected void onclickLeft() {
        finish();
    }

    private void changePassword() {
        CommonUtils.createLoadingDialog(activity, loadingDialog, "提交中...").show();
        // The customer id is read from AppState.login, so this screen needs an active login; a
        // null login would throw a NullPointerException here.
        executeRequest(new CustomJsonObjectRequest(Method.POST, new EncodeParams()
                .add("customer_id", AppState.login.getCustomer().getId() + "")
                .add("old_pass", oldPsw)
                .add("new_pass", newPsw).build(VolleyUrl.CHANGEPSW), responseChangePswListener(), errorListener()));
    }

    private Response.Listener<JSONObject> responseChangePswListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.e(TAG, "ChangePsw" + response.toString());
                    // Success is the string "0" in "sc"; if "sc" or "msg" is missing, getString
                    // throws and the catch only prints the trace.
                    if ("0".equals(response.getString("sc"))) {
                        CommonUtils.showToast(activity, "修改成功,请重新登录");
                        // Clearing the shared login and returning BACKE_LOGIN makes the user sign
                        // in again with the new password.
                        AppState.login = null;
                        setResult(AccountManagmentActivity.BACKE_LOGIN);
                        finish();
                    } else {
                        CommonUtils.showToast(activity, "修改失败：" + response.getString("msg"));
                        // On failure the screen stays open for another try; the return skips the
                        // dismiss and finish that follow.
                        loadingDialog.dismiss();
                        return;
                    }
                    loadingDialog.dismiss();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen, but the item is still passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

}

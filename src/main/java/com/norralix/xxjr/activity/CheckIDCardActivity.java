/*
 * Shows the user's identity details or collects them for verification, depending on the "state"
 * extra. In state 1, initView shows the stored name and ID number from the login, masked by
 * FormateUtil. In any other state it shows the entry form. The submit handler requires both fields
 * and a valid ID number according to CommonUtils.checkIdCard before checkID posts the customer id,
 * real name and ID number. responseCheckIDCardListener shows the server's answer and closes the
 * loading dialog but leaves the screen open.
 */
package com.norralix.xxjr.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

/**
 * 身份认证
 * */
public class CheckIDCardActivity extends BaseActivity {
    private static final String TAG = "CheckIDCardActivity";
    /**
     * Holds the same activity as activity; the success toast uses this field and the failure toast
     * uses activity.
     */
    private Context context;
    private EditText userNameView;
    private EditText IdCardView;
    private String realname;
    private String idcard;
    /**
     * 1 means display-only mode; any other value shows the entry form.
     */
    private int state;
    private LinearLayout ll_display_one;
    private LinearLayout ll_display_two;
    private TextView user_name;
    private TextView user_id_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_idcard);
        context = this;
        // A missing extra defaults to 1, so the screen opens in display mode, and the title is
        // chosen to match.
        state = getIntent().getIntExtra("state", 1);
        setActionBar(getActionBar(), state == 1 ? "我的身份信息" : "身份认证");

        initView();

        findViewById(R.id.check_idcard_action).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The empty checks run before the text is copied, so an empty field leaves
                // realname and idcard unchanged.
                if (CommonUtils.isEditTextEmpty(userNameView)
                        || CommonUtils.isEditTextEmpty(IdCardView))
                    return;
                realname = userNameView.getText().toString();
                idcard = IdCardView.getText().toString();
                // The ID format is checked on the device first, so a malformed number only shows a
                // toast and sends no request.
                if (CommonUtils.checkIdCard(idcard))
                    checkID();
                else
                    CommonUtils.showToast(activity, "身份证格式非法");

            }
        });
    }

    @Override
    protected void onclickLeft() {
        finish();
    }

    private void initView() {
        userNameView = (EditText) findViewById(R.id.check_idcard_name);
        IdCardView = (EditText) findViewById(R.id.check_idcard_account);
        ll_display_one = (LinearLayout) findViewById(R.id.ll_display_one);
        ll_display_two = (LinearLayout) findViewById(R.id.ll_display_two);
        user_name = (TextView) findViewById(R.id.user_name);
        user_id_card = (TextView) findViewById(R.id.user_id_card);
        // Display mode reads the name and ID number from AppState.login, so it needs a logged-in
        // customer; the entry form is hidden.
        if (state == 1) {
            ll_display_one.setVisibility(View.VISIBLE);
            ll_display_two.setVisibility(View.GONE);
            user_name.setText(FormateUtil.cFormatName(AppState.login.getCustomer().getName()));
            user_id_card.setText(FormateUtil.formateIDCard(AppState
                    .login.getCustomer().getIdCard()));

        } else {
            ll_display_one.setVisibility(View.GONE);
            ll_display_two.setVisibility(View.VISIBLE);
        }
    }

    private void checkID() {
        CommonUtils.createLoadingDialog(activity, loadingDialog, "提交中...").show();
        // The request goes to the ID-check endpoint with the customer id from the login and the
        // two values checked by the click handler.
        executeRequest(new CustomJsonObjectRequest(Method.POST, new EncodeParams()
                .add("customer_id", AppState.login.getCustomer().getId() + "")
                .add("realname", realname)
                .add("id_card", idcard)
                .build(VolleyUrl.CHECKIDCARD), responseCheckIDCardListener(), errorListener()));
    }

    private Response.Listener<JSONObject> responseCheckIDCardListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.e(TAG, "CheckID" + response.toString());
                    // Success only shows a toast and dismisses the dialog; the screen stays open
                    // and the login's customer data is not changed here.
                    if ("0".equals(response.getString("sc"))) {
                        CommonUtils.showToast(context, "认证成功");
                        loadingDialog.dismiss();
                    } else {
                        CommonUtils.showToast(activity, response.getString("msg"));
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // A missing "sc" or "msg" key ends here, which only prints the trace and
                    // leaves the loading dialog showing.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * This error handler logs the failure and closes the loading dialog.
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

}

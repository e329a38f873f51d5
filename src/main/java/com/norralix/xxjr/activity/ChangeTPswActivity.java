/*
 * Changes the user's trade password, with an SMS code countdown wired to the code button. onClick
 * checks that both new-password entries have at least six characters and match, then
 * changePassword posts the customer id and new password, and responseChangePswListener reports the
 * result. The countdown uses the shared counter AppState.time: handleMessage lowers it once a
 * second through mHandler until it reaches zero, then resets the button. initView hides the SMS
 * and phone rows, so only the new-password fields are shown. onCreate also copies the login's
 * mobile number into the static phone field.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

public class ChangeTPswActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private static final int MSG_SEND_TIME = 1;
    private static final String TAG = "ChangeTPswActivity";
    private LinearLayout ll_notice_1;
    private EditText et_former_psw;
    private LinearLayout chek_message;
    private EditText changeTPassView;
    private EditText changeTPassAgainView;
    private Button getMsgKeyBT;
    private EditText regMsgKeyView;
    /**
     * Passing this as the callback sends every message from this Handler to handleMessage below,
     * on the thread that creates the activity.
     */
    private Handler mHandler = new Handler(this);
    private String tpass;
    private String tpassagain;
    private TextView tv_former_psw;
    /**
     * Because the field is static, every instance shares it; if a later login has no mobile
     * number, onCreate leaves the earlier value in place.
     */
    private static String phone = null;
    private TextView regPhoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_tpsw);
        setActionBar(getActionBar(), "修改交易密码");
        initView();
        initEvent();
        // An empty mobile number is only logged, and phone keeps its old value, which is null at
        // first.
        if (CommonUtils.isNull(AppState.login.getCustomer().getMobile())) {
            LogUtils.d(TAG, "为空了");
        } else {
            phone = AppState.login.getCustomer().getMobile();
        }
    }

    @Override
    protected void onclickLeft() {
        finish();
    }

    private void initView() {
        ll_notice_1 = (LinearLayout) findViewById(R.id.ll_notice_1);
        et_former_psw = (EditText) findViewById(R.id.et_former_psw);
        chek_message = (LinearLayout) findViewById(R.id.chek_message);
        tv_former_psw = (TextView) findViewById(R.id.tv_former_psw);
        regPhoneView = (TextView) findViewById(R.id.change_tpass_phone);
        regMsgKeyView = (EditText) findViewById(R.id.change_tpass_phone_key);
        changeTPassView = (EditText) findViewById(R.id.change_tpass_newpsw);
        changeTPassAgainView = (EditText) findViewById(R.id.change_tpass_newpsw_again);
        getMsgKeyBT = (Button) findViewById(R.id.change_tpass_phone_getKey);
        // The masked number is set even though the row is hidden on the next lines.
        regPhoneView.setText(FormateUtil.formatPhone(AppState.login.getCustomer().getMobile()));
        chek_message.setVisibility(View.GONE);
        regPhoneView.setVisibility(View.GONE);
        ll_notice_1.setVisibility(View.GONE);

    }

    private void initEvent() {
        getMsgKeyBT.setOnClickListener(this);
        findViewById(R.id.change_tpass_action).setOnClickListener(this);
    }

    @SuppressWarnings("unused")
    private boolean isinvitePhoneValid(String invitePhone) {
        // True for an empty string or exactly 11 characters; for example "" and "13800000000"
        // pass, "1380000" fails.
        return invitePhone.length() == 0 || invitePhone.length() == 11 ? true : false;
    }

    private boolean isRegPhonevalid(String regPhone) {
        // Only the length is checked, so any 11 characters pass, digits or not.
        return regPhone.length() == 11 ? true : false;
    }

    @SuppressWarnings("unused")
    private boolean isIdentCode(String identCode, String phone) {
        if (identCode.length() == 0) {
            return false;
        }
        // The code must match the one stored for this phone in AppState.smsCodeByPhone; with no
        // entry, temp is null and equals returns false.
        String temp = AppState.smsCodeByPhone.get(phone);
        return identCode.equals(temp) ? true : false;
    }

    /**
     * Setting the shared counter to zero makes the next countdown tick restore the button text and
     * make it clickable again.
     */
    protected Response.ErrorListener errorListener1() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "errorListener");
                AppState.time = 0;
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void changePassword() {
        CommonUtils.createLoadingDialog(activity, loadingDialog, "提交中...").show();
        executeRequest(new CustomJsonObjectRequest(Method.POST, new EncodeParams()
                .add("customer_id", AppState.login.getCustomer().getId() + "")
                .add("trans_passwd", tpass).build(VolleyUrl.CHANGETRANPSW), responseChangePswListener(), errorListener()));
    }

    private Response.Listener<JSONObject> responseChangePswListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.e(TAG, "ChangePsw" + response.toString());
                    if ("0".equals(response.getString("sc"))) {
                        CommonUtils.showToast(activity, "修改成功");
                        finish();
                    } else
                        CommonUtils.showToast(activity, "修改失败：" + response.getString("msg"));
                    // The else covers only the toast, so the dialog is dismissed after both
                    // success and failure.
                    loadingDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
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

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SEND_TIME:
                // Each tick lowers the counter by one and schedules the next tick one second
                // later. Starting from 3, the button shows 2S, 1S and 0S, and the next tick sees
                // zero and resets the button.
                if (AppState.time > 0) {
                    AppState.time--;
                    getMsgKeyBT.setText("重新发送" + AppState.time + "S");
                    mHandler.sendEmptyMessageDelayed(MSG_SEND_TIME, 1000);
                } else {
                    getMsgKeyBT.setText("免费获取");
                    getMsgKeyBT.setClickable(true);
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler run its own handleMessage afterwards as well.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_tpass_phone_getKey:
                // The button stays disabled until a countdown tick finds AppState.time at zero.
                getMsgKeyBT.setClickable(false);
                AppState.time = 60;

                break;
            case R.id.change_tpass_action:
                regMsgKeyView.getText().toString();
                tpass = changeTPassView.getText().toString();
                tpassagain = changeTPassAgainView.getText().toString();
                // Six characters is the shortest accepted length: "12345" is rejected and "123456"
                // passes, even though the message asks for more than six.
                if (tpass.length() < 6 || tpassagain.length() < 6) {
                    CommonUtils.showToast(activity, "交易密码必须大于6位");
                    return;
                }

                // Each failed check shows a toast and returns, so no request is sent.
                if (!tpass.equals(tpassagain)) {
                    CommonUtils.showToast(activity, "两次密码不一致");
                    return;
                }

                changePassword();
                break;

            default:
                break;
        }
    }
}

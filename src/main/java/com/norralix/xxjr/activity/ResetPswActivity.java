/*
 * Lets a user who arrived with a ForgetUser extra set a new login password, posting it with the
 * customer's id to the reset-password URL. onCreate reads that extra before initView, which takes
 * the mobile number from it, and initEvent then routes both buttons to onClick. The confirm path
 * checks that the two password fields are filled and equal, shows a loading dialog, and resetPsw
 * posts; its listener toasts the outcome, dismisses the dialog and finishes on success. The
 * code-button path starts a 60-second countdown kept in the shared AppState.time and ticked by
 * handleMessage, while sendMsg stores any returned code in AppState.smsCodeByPhone under the phone
 * number.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.ForgetUser;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPswActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private static final String TAG = "ResetPswActivity";
    /**
     * Built with this activity as its Callback, so every message sent to it, including the delayed
     * countdown ticks, is handled by handleMessage.
     */
    private Handler mHandler = new Handler(this);
    private static final int MSG_SEND_TIME = 0x1;
    private TextView phoneView;// 电话的TEXTVIEW
    private EditText MsgKeyView;// 无用的
    private Button getMsgKeyBT;// 验证码按钮
    private EditText newPswView;// 新的密码
    private EditText newPswAgainView;// 再次输入密码
    private Button actionBT;// 确定

    private String phone;
    private String password;
    private ForgetUser forgetUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw);
        setActionBar(getActionBar(), "重置登录密码");

        // The activity must be started with a FORGET_USER extra, because initView reads the
        // customer's mobile number from it straight after.
        forgetUser = (ForgetUser) getIntent().getSerializableExtra("FORGET_USER");

        initView();

        initEvent();

    }

    private void initEvent() {
        getMsgKeyBT.setOnClickListener(this);
        actionBT.setOnClickListener(this);

    }

    @Override
    protected void onclickLeft() {
        super.onclickLeft();
        finish();
    }

    /**
     * 在这里用不到验证码，所以把它隐藏了（布局文件里有）
     */
    private void initView() {
        findViewById(R.id.ll_message_verify).setVisibility(View.GONE);
        phoneView = (TextView) findViewById(R.id.reset_phone);
        phoneView.setVisibility(View.GONE);
        MsgKeyView = (EditText) findViewById(R.id.reset_key);
        getMsgKeyBT = (Button) findViewById(R.id.reset_getKey);
        newPswView = (EditText) findViewById(R.id.reset_psw);
        newPswAgainView = (EditText) findViewById(R.id.reset_pswagain);
        actionBT = (Button) findViewById(R.id.reset_action);

        // The number is kept in phone even though its view is hidden: sendMsg posts it and the SMS
        // listener uses it as the map key.
        phone = forgetUser.getCustomer().getMobile();
        phoneView.setText(FormateUtil.formatPhone(phone));

    }

    /**
     * 获取短信验证码 (这里使用不到，不用管)
     */
    private void sendMsg() {
        // Null is passed for the URL; the parameters come from the getParams override, built by
        // EncodeParams from the mobile number and GETMSGKEY when Volley sends the request.
        CustomJsonObjectRequest objectRequest = new CustomJsonObjectRequest(Method.POST, null,
                responseSendMsgListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() { // 返回post参数
                return new EncodeParams().add("mobile", phone).build(VolleyUrl.GETMSGKEY);
            }
        };
        executeRequest(objectRequest);

    }

    private Response.Listener<JSONObject> responseSendMsgListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if ("0".equals(response.getString("sc"))) { // sc = 0为获取验证码成功
                        CommonUtils.showToast(activity, "验证码已发送");
                        // Clearing before the put leaves only the latest code, so a code fetched
                        // earlier for another number no longer matches in isIdentCode.
                        AppState.smsCodeByPhone.clear();
                        AppState.smsCodeByPhone.put(phone, response.getString("verify_code"));
                    } else {
                        // 出现错误
                        CommonUtils.showToast(activity, response.getString("msg"));
                        // Setting time to 0 makes the next countdown tick restore the button text
                        // and make it clickable again, so the user can retry at once.
                        AppState.time = 0;
                    }
                } catch (JSONException e) {
                    // 出现错误
                    AppState.time = 0;
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * 获取重置密码POST请求
     */
    private void resetPsw() {

        // Unlike sendMsg, the parameters are built up front and passed to the constructor; the
        // numeric customer id is turned into a string by concatenating it with an empty string.
        CustomJsonObjectRequest objectRequest = new CustomJsonObjectRequest(Method.POST,
                new EncodeParams()
                        .add("customer_id", forgetUser.getCustomer().getId() + "")
                        .add("password", password).build(VolleyUrl.RESETPSW),
                responseResetPswListener(), errorListener());
        executeRequest(objectRequest);

    }

    private Response.Listener<JSONObject> responseResetPswListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.e(TAG, "CheckPhone" + response.toString());
                    if ("0".equals(response.getString("sc"))) { // sc = 0为重置密码成功
                        CommonUtils.showToast(activity, "重置密码成功");
                        finish();
                    } else {
                        CommonUtils.showToast(activity, response.getString("msg"));
                    }
                    // Reached after either branch, so the dialog shown in onClick is dismissed on
                    // failure as well as after finish on success.
                    loadingDialog.dismiss();
                } catch (JSONException e) {
                    // A reply without sc or msg still dismisses the dialog, so it does not stay on
                    // screen.
                    loadingDialog.dismiss();
                    CommonUtils.showToast(activity, "重置密码失败");
                    e.printStackTrace();
                }
            }
        };
    }

    protected Response.ErrorListener errorListener1() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.d(TAG, "errorListener");
                // Same reset as the failure branch of the SMS listener: the countdown ends on its
                // next tick.
                AppState.time = 0;
            }
        };
    }

    /**
     * 验证码提示时间
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SEND_TIME:
                // Each tick lowers time by one and reposts itself a second later. Starting from
                // 60, the first tick shows 59S at once; the tick that reaches 0 shows 0S, and the
                // next one, about 60 seconds after the start, restores the label and makes the
                // button clickable.
                if (AppState.time > 0) {
                    AppState.time--;
                    getMsgKeyBT.setText("重新发送" + AppState.time + "S");
                    mHandler.sendEmptyMessageDelayed(MSG_SEND_TIME, 1000);
                } else {
                    getMsgKeyBT.setText("免费获取");
                    getMsgKeyBT.setClickable(true);
                }
                break;
        }
        return false;
    }

    /**
     * 验证短信验证码是否正确
     */
    private boolean isIdentCode(String identCode, String phone) {
        if (identCode.length() == 0) {
            return false;
        } else if (identCode.equals(AppState.smsCodeByPhone.get(phone))) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public String getActivityName() {
        return "ResetPswActivity";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home (up) button finishes the activity; the item still goes on to the
                // superclass.
                finish();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_getKey: // 获取验证码
                // The button is blocked and time is set before the first tick, so handleMessage
                // starts counting down at once; a failed request sets time to 0 to end the
                // countdown early.
                getMsgKeyBT.setClickable(false);
                AppState.time = 60;
                mHandler.sendEmptyMessage(MSG_SEND_TIME);
                sendMsg();
                break;
            case R.id.reset_action: // 提交重置密码
                String passwordAagain = newPswAgainView.getText().toString();
                MsgKeyView.getText().toString();
                // Kept in a field because resetPsw reads password when it builds the request
                // parameters.
                password = newPswView.getText().toString();
                if (CommonUtils.isEditTextEmpty(newPswView) || CommonUtils.isEditTextEmpty(newPswAgainView)) {
                    CommonUtils.showToast(activity, "输入不能为空");
                } else {
                    if (!password.equals(passwordAagain)) {
                        CommonUtils.showToast(activity, "两次输入密码不一致");
                    } else {
                        // The dialog stays up until responseResetPswListener dismisses it.
                        CommonUtils.createLoadingDialog(activity, loadingDialog, "验证中").show();
                        resetPsw();
                    }
                }
                break;
            default:
        }
    }


}

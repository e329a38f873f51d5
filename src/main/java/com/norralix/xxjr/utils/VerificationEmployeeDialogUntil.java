/*
 * Runs a two-step phone check in one reusable dialog. First, an image captcha unlocks the SMS and
 * voice buttons, which post a request that sends a code to the given phone. Then the code typed
 * into et_yan is checked against verify_code from the server's reply. A successful send sets the
 * shared AppState.time to 90 and starts mHandler, which counts down once per second and keeps the
 * send buttons disabled while time remains. isCountDown stops the rescheduling on dismiss, and
 * each showDialog restarts the countdown from AppState.getTimeControl for TAG.
 */
package com.norralix.xxjr.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norralix.xxjr.R;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.RequestManager;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationEmployeeDialogUntil implements View.OnClickListener{
    /**
     * TAG is both the log tag and the key for AppState's time-control store. It has the same value
     * as in VerificationDialogUntil.
     */
    private String TAG = "VerificationDialogUntil";
    /**
     * Tag under which send requests are queued in RequestManager.
     */
    private String TAG2 = "BindEmployeeCodeActivity";
    private Dialog dialog;
    private EditText edVerifiacation;
    public static final int VERIFICATION_MSG = 1;
    public static final int VERIFICATION_VOICE = 2;
    private String verifitionCode;
    private ImageView iv_verification_code;
    private Button btVoice;
    private Button btMsg;
    private OnVerificatoinEmployeeOkListener onVerificatoinEmployeeOkListener;
    private Button bt_confirm;
    private EditText et_yan;
    /**
     * What code handled by mHandler as one countdown tick.
     */
    public static final int MSG_SEND_TIME = 1;//发送时间
    private TextView tv_phone_number;
    private String phone;
    /**
     * Code returned by a successful send. It stays null until then, and onConfirm reports that as
     * no code fetched yet.
     */
    private String verify_code;
    private Context context;
    /**
     * Recreated on every showDialog call and passed to createLoadingDialog on each send. Both
     * response listeners dismiss it if it is showing.
     */
    private Dialog lDialog;

    /**
     * 创建dialog
     * @param context
     */
    private void createDialog(Context context,Activity activity){
        View v = LayoutInflater.from(context).inflate(R.layout.verifition_dialog_employee_code, null);
        edVerifiacation = (EditText)v.findViewById(R.id.et_verification);
        iv_verification_code = (ImageView)v.findViewById(R.id.iv_verification_code);
        et_yan = (EditText)v.findViewById(R.id.et_yan);
        bt_confirm = (Button)v.findViewById(R.id.bt_confirm);
        btVoice = (Button)v.findViewById(R.id.bt_voice);
        btMsg = (Button)v.findViewById(R.id.btMsg);
        tv_phone_number = (TextView)v.findViewById(R.id.tv_phone_number);
        edVerifiacation.addTextChangedListener(new myTextWatch());
        bt_confirm.setOnClickListener(this);
        btVoice.setOnClickListener(this);
        btMsg.setOnClickListener(this);
        //首先是不可点击的
        clickFalse();
        //创建dialog
        dialog = new Dialog(context,R.style.customDialog);
        //生成验证码生成验证码
        iv_verification_code.setImageBitmap(CreateCode.createRandomBitmap());
        // The expected text is copied from CreateCode.code right after the bitmap is generated, so
        // it pairs with the image shown.
        verifitionCode = CreateCode.code;
        //设置点击验证码，刷新验证码的方法
        iv_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new image invalidates the old answer, so the buttons are disabled and the
                // input cleared.
                iv_verification_code.setImageBitmap(CreateCode.createRandomBitmap());
                verifitionCode = CreateCode.code;
                clickFalse();
                edVerifiacation.setText("");
            }
        });
        // This dialog is taller than the captcha-only one: half the screen height, or 960 on a
        // 1920-pixel screen.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AppState.getScreenWidth(activity) * 10 / 12, AppState.getScreenHeight(activity)* 5 / 10);
        dialog.setContentView(v,params);
        // Dismissing clears isCountDown, so ticks stop rescheduling. A tick already queued still
        // runs once.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isCountDown = false;
            }
        });
    }

    /**
     * 显示输入验证码的dialog
     * @param context
     */
    public void showDialog(Context context,Activity activity,String phone){
        // phone, context and lDialog are set before the early return, so they are updated even
        // when the dialog is already showing.
        this.phone = phone;
        this.context = context;
        lDialog = new Dialog(context);

        if (dialog == null){
            createDialog(context,activity);
        }else {
            if (dialog.isShowing()){
                return;
            }
        }
        // Reached only when the dialog was not showing. The phone label is refreshed on every
        // show.
        tv_phone_number.setText("电话号码:"+phone);

        dialog.show();

        // Runs after show, so the countdown resumes on the visible buttons.
        initTimeControl();
    }

    /**
     * 初始化手机记录时间的控制
     */
    private void initTimeControl(){
        // Restores the remaining seconds saved in AppState for this TAG.
        AppState.time = AppState.getTimeControl(context, TAG);
        clickFalse();
        // Drops any queued tick so that only one chain of ticks runs, then starts ticking at once.
        mHandler.removeMessages(MSG_SEND_TIME);
        isCountDown = true;
        mHandler.sendEmptyMessage(MSG_SEND_TIME);
    }
    /**
     * 提供取消方法
     */
    private void dissMiss(){
        if (dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btMsg:
                // The loading dialog is shown even when no listener is set. The request is sent
                // only if a listener is registered.
                CommonUtils.createLoadingDialog(context, lDialog, "发送中").show();
                if (onVerificatoinEmployeeOkListener != null){
                    sendMsg(phone);
                }
                break;
            case R.id.bt_voice:

                CommonUtils.createLoadingDialog(context, lDialog, "发送中").show();
                if (onVerificatoinEmployeeOkListener != null){
                    sendVoice(phone);
                }

                break;
            case R.id.bt_confirm:
                onConfirm();
                break;
        }

    }

    /**
     * 输入验证码
     */
    private void onConfirm(){

        // Checks run in order: no code fetched yet, then empty input, then a mismatch. Each sets
        // an error on et_yan and stops there. The input is trimmed and compared with the
        // lowercased stored code, so stored "4821" and typed " 4821 " pass.
        if (TextUtils.isEmpty(verify_code)){
            et_yan.setError("请先获得验证码");
        } else if (TextUtils.isEmpty(et_yan.getText().toString().trim())){
            et_yan.setError("请输入所获得的验证码");
        }else if (!verify_code.toLowerCase().equals(et_yan.getText().toString().trim())){
            et_yan.setError("验证有误");
        }else{
            // The dialog closes only when there is a listener to be told of success.
            if (onVerificatoinEmployeeOkListener != null){
                onVerificatoinEmployeeOkListener.onVerificationOk();
                dissMiss();
            }
        }

    }

    /**
     * 验证码变化监听
     */
    class myTextWatch implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same captcha check as VerificationDialogUntil: trimmed, case-insensitive, and empty
            // input disables.
            if(verifitionCode != null && !TextUtils.isEmpty(edVerifiacation.getText().toString().trim())){
                LogUtils.v(TAG, verifitionCode + ":" + edVerifiacation.getText().toString().trim());
                if (verifitionCode.toLowerCase().equals(edVerifiacation.getText().toString().trim().toLowerCase())){
                    clickTrue();
                }else {
                    clickFalse();
                }
            }else {
                clickFalse();
            }
        }
    }

    /**
     * 当验证码错误的时候设置语音按钮和短信按钮不可点击
     */
    private void clickFalse(){
        // Called by the watcher, on refresh and on every countdown tick. So the buttons stay
        // disabled while time remains, even if the captcha matches.
        btVoice.setBackgroundColor(Color.parseColor("#747474"));
        btMsg.setBackgroundColor(Color.parseColor("#747474"));
        btVoice.setClickable(false);
        btMsg.setClickable(false);
    }

    /**
     * 当验证码正确的时候唱殴短信和语音可以点击
     */
    private void clickTrue(){
        btVoice.setBackgroundColor(Color.parseColor("#e94335"));
        btMsg.setBackgroundColor(Color.parseColor("#e94335"));
        btVoice.setClickable(true);
        btMsg.setClickable(true);
    }
    public void setOnVerificatoinEmployeeOkListener(OnVerificatoinEmployeeOkListener onVerificatoinEmployeeOkListener){
        this.onVerificatoinEmployeeOkListener = onVerificatoinEmployeeOkListener;
    }

    public interface  OnVerificatoinEmployeeOkListener{
        public void onVerificationOk();
    }

    /**
     * 发送短信
     * @param phone
     */
    private void sendMsg(String phone){
        // POST with a null URL argument. Its parameters are built lazily in getParams by
        // EncodeParams from the mobile number and VolleyUrl.GETMSGKEY.
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST, null, responseSendMsgListener(phone), errorListener()) {
            @Override
            protected Map<String, String> getParams() {

                return new EncodeParams().add("mobile", phone).build(VolleyUrl.GETMSGKEY);
            }
        });
    }

    /**
     * 发送语音
     * @param phone
     */
    private void sendVoice(String phone){
        // Same as sendMsg but builds with VolleyUrl.GETVOICEKEY. Both share the same response and
        // error listeners.
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST, null, responseSendMsgListener(phone), errorListener()) {
            @Override
            protected Map<String, String> getParams() {

                return new EncodeParams().add("mobile", phone).build(VolleyUrl.GETVOICEKEY);
            }
        });
    }
    protected void executeRequest(Request<?> request){
        RequestManager.addRequest(request, TAG2);
    }
    /**
     * 请求验证码发送
     * @return
     */
    private Response.Listener<JSONObject> responseSendMsgListener(String phone){

        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading dialog is closed before parsing, whatever the result.
                if (lDialog.isShowing()){
                    lDialog.dismiss();
                }
                try {
                    // sc equal to "0" counts as success. On success the code clears
                    // AppState.smsCodeByPhone, sets 90 seconds, starts ticking and saves the time
                    // control.
                    if ("0".equals(response.getString("sc"))) {

                        CommonUtils.showToast(context, "验证码已发送");
                        AppState.smsCodeByPhone.clear();
                        AppState.time = 90;

                        mHandler.sendEmptyMessage(MSG_SEND_TIME);

                        AppState.setTimeControl(context, TAG);

                        // Read last, so if the field is absent the countdown has already started.
                        // The catch then sets AppState.time to 0, and the next tick restores the
                        // plain labels.
                        verify_code = response.getString("verify_code");
                    } else {
                        CommonUtils.showToast(context, "验证码发送失败");
                        // A failed send zeroes the shared countdown, so the labels revert on the
                        // next tick.
                        AppState.time = 0;
                    }
                } catch (JSONException e) {
                    AppState.time = 0;
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * 错误监听
     * @return
     */
    private Response.ErrorListener errorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors close the loading dialog and show the error text. They leave
                // AppState.time and verify_code unchanged.
                if (lDialog.isShowing()){
                    lDialog.dismiss();
                }
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                LogUtils.e(TAG, error.toString());
            }
        };
    }

    /**
     * True while ticks may reschedule. Dismissal clears it and initTimeControl sets it again.
     */
    private boolean isCountDown = true;//判断是否在继续倒计时

    /**
     * 处理发送验证码的事件
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_SEND_TIME:
                    // Each tick takes one second off AppState.time and shows the rest, so 90
                    // becomes 89 and the labels read 89S. From 1 the labels show 0S, and the next
                    // tick, seeing 0, restores the plain labels and stops. Reaching zero does not
                    // re-enable the buttons, since only the captcha watcher calls clickTrue.
                    if (AppState.time > 0){
                        AppState.time--;
                        btVoice.setText("语音验证"+"(" + AppState.time + "S" + ")");
                        btMsg.setText("短信验证"+"(" + AppState.time + "S" + ")");
                        if(isCountDown){
                            // The next tick is queued one second later, only while the dialog is
                            // open.
                            mHandler.sendEmptyMessageDelayed(MSG_SEND_TIME, 1000);
                        }
                        clickFalse();
                    } else {
                        btVoice.setText("语音验证");
                        btMsg.setText("短信验证");
                    }
                    break;
            }
        }
    };

}

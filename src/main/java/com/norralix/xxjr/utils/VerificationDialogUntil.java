/*
 * Shows a reusable captcha dialog whose two buttons, one for SMS and one for voice, work only
 * after the image code is typed correctly. The first showDialog call inflates the layout, draws a
 * random image and keeps its text in verifitionCode. Later calls reuse the same Dialog. A text
 * watcher checks each edit against that text and switches both buttons on or off through clickTrue
 * and clickFalse. Pressing a button reports VERIFICATION_MSG or VERIFICATION_VOICE to the
 * registered listener and closes the dialog.
 */
package com.norralix.xxjr.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norralix.xxjr.R;

public class VerificationDialogUntil implements View.OnClickListener{
    private String TAG = "VerificationDialogUntil";
    private Dialog dialog;
    private EditText edVerifiacation;
    /**
     * Type values passed to onVerificationOk so the caller can tell which button was pressed.
     */
    public static final int VERIFICATION_MSG = 1;
    public static final int VERIFICATION_VOICE = 2;
    /**
     * Text of the image currently shown. It is replaced on every refresh and compared
     * case-insensitively by the watcher.
     */
    private String verifitionCode;
    private ImageView iv_verification_code;
    private Button btVoice;
    private Button btMsg;
    private OnVerificatoinOkListener onVerificatoinOkListener;

    /**
     * 创建dialog
     * @param context
     */
    private void createDialog(Context context,Activity activity){
        View v = LayoutInflater.from(context).inflate(R.layout.verifition_dialog, null);
        edVerifiacation = (EditText)v.findViewById(R.id.et_verification);
        iv_verification_code = (ImageView)v.findViewById(R.id.iv_verification_code);
        edVerifiacation.addTextChangedListener(new myTextWatch());
        btVoice = (Button)v.findViewById(R.id.bt_voice);
        btMsg = (Button)v.findViewById(R.id.btMsg);
        btVoice.setOnClickListener(this);
        // Both buttons start disabled. clickFalse must run after btVoice and btMsg are looked up,
        // because it uses both fields.
        btMsg.setOnClickListener(this);
        //首先是不可点击的
        clickFalse();
        //创建dialog
        dialog = new Dialog(context,R.style.customDialog);
        //生成验证码生成验证码
        iv_verification_code.setImageBitmap(CreateCode.createRandomBitmap());
        // The expected text is copied from CreateCode.code right after createRandomBitmap, so it
        // pairs with the image just set.
        verifitionCode = CreateCode.code;
        //设置点击验证码，刷新验证码的方法
        iv_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image draws a new code. The buttons are disabled and the input
                // cleared, so an answer to the old image does not stay accepted.
                iv_verification_code.setImageBitmap(CreateCode.createRandomBitmap());
                verifitionCode = CreateCode.code;
                clickFalse();
                edVerifiacation.setText("");
            }
        });
        // The dialog is sized from the activity's screen: width 10/12 and height 3/10. A 1080x1920
        // screen gives 900x576. The multiplication runs first, so 1080*10/12 is exactly 900.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AppState.getScreenWidth(activity) * 10 / 12, AppState.getScreenHeight(activity) * 3 / 10);
        dialog.setContentView(v,params);
    }

    /**
     * 显示输入验证码的dialog
     * @param context
     */
    public void showDialog(Context context,Activity activity){

        // Only the first call builds the dialog, so the context and activity passed on later calls
        // are ignored. A dialog already on screen is left as it is.
        if (dialog == null){
            createDialog(context,activity);
        }else {
            if (dialog.isShowing()){
                return;
            }
        }
        dialog.show();
    }

    /**
     * 提供取消方法
     */
    private void dissMiss(){
        // Assumes createDialog has run. It is only reached from buttons inside the dialog, which
        // exist only after that.
        if (dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch notifies the listener, if one is set, with the matching type. It then closes
        // the dialog even when no listener is registered.
        switch (v.getId()){
            case R.id.btMsg:
                if (onVerificatoinOkListener != null){
                    onVerificatoinOkListener.onVerificationOk(VERIFICATION_MSG);
                }
                dissMiss();
                break;
            case R.id.bt_voice:
                if (onVerificatoinOkListener != null){
                    onVerificatoinOkListener.onVerificationOk(VERIFICATION_VOICE);
                }
                dissMiss();
                break;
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
            // Input is trimmed and both sides lowercased. Code "aB3d" and input " AB3D " both
            // become "ab3d", which enables the buttons. Empty or whitespace-only input, or no
            // code, disables them. Clearing the field in the refresh handler also lands here.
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
    public void setOnVerificatoinOkListener(OnVerificatoinOkListener onVerificatoinOkListener){
        this.onVerificatoinOkListener = onVerificatoinOkListener;
    }

    /**
     * Callback for a passed captcha. type is VERIFICATION_MSG or VERIFICATION_VOICE.
     */
    public interface  OnVerificatoinOkListener{
        public void onVerificationOk(int type);
    }

}

/*
 * Lets a logged-in customer bind an employee code: as the code is typed, the server looks it up,
 * and the employee's name is shown while the mobile is kept in phone. Pressing bind opens a
 * verification dialog for that mobile. Once that succeeds, the code is looked up again and bound
 * only if the returned mobile still matches phone. After a successful bind the login data is
 * refreshed, ShowTwoDimensionCode opens and this screen closes; a Handler also runs the SMS resend
 * countdown kept in AppState.time.
 */
package com.norralix.xxjr.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.utils.VerificationEmployeeDialogUntil;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.RequestManager;
import com.norralix.xxjr.volley.VolleyUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEmployeeCodeActivity extends BaseActivity implements View.OnClickListener,
	Handler.Callback, VerificationEmployeeDialogUntil.OnVerificatoinEmployeeOkListener {

    private String TAG = "BindEmployeeCodeActivity";
    /**
     * What value of the self-posted message that ticks the resend countdown once per second.
     */
    private static final int MSG_SEND_TIME = 1;

    private EditText check_phone_key, reg_referrer;
    private Context context;
    private Button getMsgKeyBT;
    private Handler mHandler = new Handler(this);
    /**
     * Holds the checked phone number for this instance of the activity.
     * Null means no employee code has been confirmed.
     */
    private String phone = null;//员工手机号码
    /**
     * Code captured by getYuanGongName2 and sent by bindNumber, so the bind uses the code that was
     * re-checked rather than whatever the field holds later.
     */
    private String number;
    /**
     * Own AppState instance, used only to refresh login data with a listener after binding.
     */
    private AppState appState = new AppState();
    private TextView tv_employee_info;
    private LinearLayout ll_verification_code;
    private boolean numberState;
    private VerificationEmployeeDialogUntil verificationEmployeeDialogUntil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_bind_employee_code);

	context = this;
	setActionBar(getActionBar(), "绑定员工码");
	init();
	// The first tick runs at once, so the countdown resumes from the current AppState.time rather
	// than restarting.
	mHandler.sendEmptyMessage(MSG_SEND_TIME);
    }

    @Override
    protected void onclickLeft() {
	super.onclickLeft();
	finish();
    }

    @Override
    protected void onDestroy() {
	// Stops the countdown from posting further ticks to a finished activity; AppState.time keeps
	// its value.
	mHandler.removeCallbacksAndMessages(null);
	super.onDestroy();
    }

    private void init() {
	check_phone_key = (EditText) findViewById(R.id.check_phone_key);
	getMsgKeyBT = (Button) findViewById(R.id.check_phone_getKey);
	ll_verification_code = (LinearLayout) findViewById(R.id.ll_verification_code);
	reg_referrer = (EditText) findViewById(R.id.reg_referrer);
	tv_employee_info = (TextView) findViewById(R.id.tv_employee_info);


	findViewById(R.id.bind_immediately).setOnClickListener(this);
	getMsgKeyBT.setOnClickListener(this);
	
	reg_referrer.addTextChangedListener(new TextWatcher() {
	    
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	    }
	    
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	    }
	    
	    @Override
	    public void afterTextChanged(Editable s) {
		phone = null;
		// An emptied field skips both branches below, so the previous name label stays shown while
		// phone is already null.
		if(!TextUtils.isEmpty(reg_referrer.getText().toString())){
		    String result = reg_referrer.getText().toString();		
		    // Lookups start at 5 characters. Each keystroke cancels the request tagged TAG so late
		    // replies don't overwrite newer ones. Any edit clears phone until a new lookup confirms
		    // it; shorter input also clears the label and numberState.
		    if(result.length()>4){
			RequestManager.cancelAll(TAG);
			getYuanGongName();
		    }else{
			 tv_employee_info.setText("");
			 numberState = false;
		    }
		}
	    }
	});
    }
    /**
     * 验证员工码
     */
    private void getYuanGongName(){
	// Sends the field's text at the time of the call; the reply only updates the label and phone
	// and never binds.
	executeRequest(new CustomJsonObjectRequest(
		com.android.volley.Request.Method.POST,
		new EncodeParams().add("number", reg_referrer.getText().toString()).build(VolleyUrl.CHK_REFREE), 
		getYuanGongNameResponse(),
		errorListener()));
    }

    private Response.Listener<JSONObject> getYuanGongNameResponse(){
	return new Response.Listener<JSONObject>() {
	    @Override
	    public void onResponse(JSONObject jsonObject) {
		LogUtils.v(TAG, "getYuanGongNameResponse"+jsonObject.toString());
		try {
		    // A missing sc or employee field throws JSONException, which is logged and leaves
		    // phone as it was.
		    if(jsonObject.getInt("sc")==0){
			tv_employee_info.setText(jsonObject.getJSONObject("employee").getString("name"));
			phone = jsonObject.getJSONObject("employee").getString("mobile");
		    }else {
			tv_employee_info.setText(jsonObject.getString("msg"));
			phone = null;
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		
	    }
	};
    }
    

    @Override
    public boolean handleMessage(Message msg) {
	switch (msg.what) {
	case MSG_SEND_TIME:

	    // AppState.time is read through the class, so the count outlives this screen; starting at
	    // 60, the first tick shows 重新发送59S, and the tick after the one showing 0S restores 免费获取.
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
	// Returning false lets the Handler run its own handleMessage as well, which adds nothing for a
	// plain Handler built from a callback.
	return false;
    }

    /**
     * 检验员工码是否存在
     */
    private void getYuanGongName2(){
	number = reg_referrer.getText().toString();
	LogUtils.i(TAG, number);
	executeRequest(new CustomJsonObjectRequest(
		com.android.volley.Request.Method.POST,
		new EncodeParams().add("number", number).build(VolleyUrl.CHK_REFREE), 
		getYuanGongNameResponse2(),
		errorListener()));
    }
    private Response.Listener<JSONObject> getYuanGongNameResponse2(){
	return new Response.Listener<JSONObject>() {
	    @Override
	    public void onResponse(JSONObject jsonObject) {
		LogUtils.v(TAG, "getYuanGongNameResponse"+jsonObject.toString());
		try {
		    if(jsonObject.getInt("sc")==0){
			tv_employee_info.setText(jsonObject.getJSONObject("employee").getString("name"));
			String ph = jsonObject.getJSONObject("employee").getString("mobile");
			// The bind goes ahead only when the re-checked code still maps to the mobile that was
			// verified; if it now returns a different mobile than phone, the user is asked to
			// fetch a new code.
			if(phone!=null && ph.equals(phone)){
			    //进行绑定
			    bindNumber();
			}else{
			    Toast.makeText(context, "请重新获取验证码", Toast.LENGTH_SHORT).show();
			}

		    }else {
			Toast.makeText(context, "员工号码不存在", Toast.LENGTH_SHORT).show();
			phone = null;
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
	LogUtils.v(TAG, "numberState"+numberState);
	switch (v.getId()) {
	case R.id.bind_immediately:
	            LogUtils.v(TAG, "点击事件发生");
	            // phone is set only by a successful lookup and cleared by every edit, so this
	            // blocks binding an unchecked or changed code.
	            if (phone == null) {
	        	Toast.makeText(context, "员工号码不存在", Toast.LENGTH_SHORT).show();
	            }else{
	        	LogUtils.v(TAG, "phones"+phone);
	        	// The dialog helper is created once and reused for later presses.
	        	if(verificationEmployeeDialogUntil==null){
	        	    verificationEmployeeDialogUntil = new VerificationEmployeeDialogUntil();
	        	}
	        	verificationEmployeeDialogUntil.showDialog(this, this, phone);
	        	verificationEmployeeDialogUntil.setOnVerificatoinEmployeeOkListener(this);
	            }
	    
	    break;
	  default:
	      break;
	}
    }
    
    private void bindNumber(){
	// loadingDialog is inherited; the reply handler dismisses it before reading sc.
	CommonUtils.createLoadingDialog(this, loadingDialog, "加载中").show();
	executeRequest(new CustomJsonObjectRequest(
		com.android.volley.Request.Method.POST,
		new EncodeParams()
		.add("number", number)
		.add("customer_id", AppState.login.getCustomer().getId()+"")
		.build(VolleyUrl.BIND_NUMBER), 
		bindNumberResponse(),
		errorListener()));
    }
    
    private Response.Listener<JSONObject> bindNumberResponse(){
	return new Response.Listener<JSONObject>() {
	    @Override
	    public void onResponse(JSONObject jsonObject) {
		loadingDialog.dismiss();
		LogUtils.v(TAG, jsonObject.toString());
		try {
		    if(jsonObject.getInt("sc")==0){
			// The listener is registered before refreshLogin starts; success dismisses the 更新信息
			// dialog, opens ShowTwoDimensionCode and closes this screen, while failure only shows
			// the message.
			appState.setGetLoginListener(new AppState.GetLoginListener() {
			    
			    @Override
			    public void getLoainSuccess() {
				loadingDialog.dismiss();
				CommonUtils.launchActivity(context, ShowTwoDimensionCode.class);
				finish();
			    }
			    
			    @Override
			    public void getLoainFailed(String msg) {
				loadingDialog.dismiss();
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			    }
			});
			appState.refreshLogin(context);
			CommonUtils.createLoadingDialog(context, loadingDialog, "更新信息").show();
		    }else{
			Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	};
    }

    @Override
    public void onVerificationOk() {
	LogUtils.v(TAG, "绑定员工码");
	// phone may have been cleared by an edit after the dialog opened, so it is checked again
	// before the second lookup.
	if(TextUtils.isEmpty(phone)){
	    Toast.makeText(context, "员工号码有误", Toast.LENGTH_SHORT).show();
	}else{
	    getYuanGongName2();
	}
	
    }
}

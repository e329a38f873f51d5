/*
 * Screen where a logged-in customer enters an amount to invest in a loan that arrives as a
 * serialized ProductDetail, can offset part of the payment with a coupon balance, and submits the
 * bid after a transaction-password check. onCreate wires the views, requests the account's cash
 * and coupon balances, and copies the bid type, ids and remaining amount out of the product
 * detail. Every edit of the amount or coupon field recomputes the shown payment and expected
 * return through lawBid or normalBid. The submit tap validates the amount and opens the password
 * dialog; a passing password check calls addBid, and a successful bid closes the screen. State
 * such as type, bidRest, ammountMoney, hongBaoType and bidAmount is shared across these steps.
 */
package com.norralix.xxjr.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.model.MyAccount;
import com.norralix.xxjr.model.ProductDetail;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.utils.ParamBuildUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.RequestManager;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BidActionActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "BidActionActivity";
    private Context context;
    private EditText bidAmountView;
    private TextView availableView,restView,realpayView,maygetView,tianYingbao,tv_explain_center;
    /**
     * Amount still open for bidding, set once in blindData; onClick rejects any amount above it.
     */
    private double bidRest;
    /**
     * type is the loan's origId: a positive value selects the transfer path (lawBid,
     * principal-based remaining amount, remains and transferor as seller), anything else the
     * normal path.
     */
    private int type,remains,sellerId,loanId,productId,customerId,accountId;
    /**
     * realPay and mayget keep the formatted strings last shown; bidPrincipal is the typed amount,
     * captured at validation and sent as bid_principal.
     */
    private String realPay,bidPrincipal,mayget;
    /**
     * Sent as bid_amount; rewritten on every recompute, equal to principal plus transferor
     * interest on the transfer path and to the principal otherwise.
     */
    private double bidAmount;
    /**
     * Null until the account response sets it; onClick unboxes it in the balance check.
     */
    private Double ammountMoney;//可用余额
    private ProductDetail productDetail;
    private Gson mGson=new Gson();
    private LinearLayout ll_xieyi;
    private CheckBox cb_hongbao,checkbox;
    private EditText et_hongbao;
    /**
     * Stays -1 until the account response arrives, so juedgeHobaoInput rejects every positive
     * coupon before then.
     */
    private double hongbaoBalance=-1;
	private TextView tv_honbao;
	private TextView tv_userhongbao;
	private LinearLayout ll_et;
	/**
	 * Set by the coupon checkbox and the coupon text watcher; addBid reads it to decide whether
	 * coupon_amount is sent.
	 */
	private int hongBaoType=0;//记录红包的使用情况 0代表不使用 1代表使用红包
	private EditText etDialogPassword;
	private Button nextTepButton;
	private Dialog WithdrawDialog;
	//协议是否同意
	private boolean agreementState=false;
	private Dialog mloadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_action);
         context=this;
        setActionBar(getActionBar(), AppState.getUserName(this));
        Intent intent = getIntent();
        findViewById(R.id.ll_racharge).setOnClickListener(this);
        productDetail = (ProductDetail)intent.getSerializableExtra("PRODUCT_DETAIL");
        bidAmountView = (EditText)findViewById(R.id.bidaction_amount);
        availableView = (TextView)findViewById(R.id.bidaction_available);
        restView = (TextView)findViewById(R.id.bidaction_rest);
        realpayView = (TextView)findViewById(R.id.bidaction_realpay);
        maygetView = (TextView)findViewById(R.id.bidaction_mayget);
        ll_xieyi = (LinearLayout)findViewById(R.id.ll_xieyi);
        tianYingbao = (TextView)findViewById(R.id.bidaction_protocol);
        tv_explain_center=(TextView) findViewById(R.id.tv_explain_center);
        // Must run before blindData and initEvent, because setrealpayView reads et_hongbao on
        // every recompute.
        inithongbao();
        findViewById(R.id.ll_hongbao).setVisibility(View.GONE);
        if(CommonUtils.isNull(String.valueOf(AppState.login.getCustomer().getAccountId()))){
        	LogUtils.d(TAG,"为空了");
        }else{
        	// Fills ammountMoney, hongbaoBalance, availableView and tv_honbao asynchronously.
        	getAccount(AppState.login.getCustomer().getAccountId());
        }
        bindHongbaoData();
        // Runs before initEvent so type is already set when the watchers first choose between
        // lawBid and normalBid.
        blindData();
        initEvent();
        LogUtils.v("TAG",""+productDetail.getLoan().getCategoryId());
        // Runs last, so its zero placeholders in realpayView and maygetView are what the screen
        // shows before any input.
        initBiaoState();
    }
    //初始化标的状态
  	private void initBiaoState() {
  		if(CommonUtils.isNull(String.valueOf(productDetail.getLoan().getCategoryId()))){
  			LogUtils.d(TAG,"为空了");
  		}else{
  			// Category 0 shows the layout with transferor interest, matching what setrealpayView
  			// prints on the transfer path; other categories show principal only.
  			if(productDetail.getLoan().getCategoryId()==0){
  				realpayView.setText(Html.fromHtml("实际支付:<font color='#E94335'>0元</font>= 本金：<font color='#E94335'>0元</font>+付转让人利息:<font color='#E94335'>0</font>"));	
  			}else{
  				realpayView.setText(Html.fromHtml("实际支付:<font color='#E94335'>0元</font>= 本金：<font color='#E94335'>0元</font>"));
  			}
  			maygetView.setText(Html.fromHtml("预计收益 ￥:<font color='#E94335'>0</font>元"));
  		}
  		if(CommonUtils.isNull(String.valueOf(productDetail.getLoan().getCategoryId()))){
  			LogUtils.d(TAG,"为空了");
  		}else{
  			if(productDetail.getLoan().getCategoryId()==2){
  				tv_explain_center.setText("起投金额为"+productDetail.getLoan().getProduct().getMinBid()+"元 ,"+productDetail.getLoan().getProduct().getBidUnit()+"的整数倍递增");
  			}else{
  				// bidUnit must be an integer string here, otherwise Integer.parseInt throws
  				// NumberFormatException.
  				tv_explain_center.setText("投资金额为"+String.valueOf(Integer.parseInt(productDetail.getLoan().getProduct().getBidUnit()))+"元的整数倍");
  			}
  			//类别为2时隐藏协议
  			if(productDetail.getLoan().getCategoryId()==2){
  				ll_xieyi.setVisibility(View.GONE);
  				agreementState=false;
  			}else{
  				ll_xieyi.setVisibility(View.VISIBLE);	
  				agreementState=true;
  			}
  		}
  	}
    private void bindHongbaoData() {
	}
    //初始化红包相关
  	private void inithongbao() {
  		cb_hongbao=(CheckBox) findViewById(R.id.cb_hongbao);
  		tv_honbao=(TextView) findViewById(R.id.tv_honbao);
  		tv_userhongbao=(TextView) findViewById(R.id.tv_userhongbao);
  		et_hongbao=(EditText) findViewById(R.id.et_hongbao);
  		ll_et=(LinearLayout) findViewById(R.id.ll_et);
  		
  		// INVISIBLE rather than GONE keeps the coupon row's space in the layout while unchecked.
  		ll_et.setVisibility(View.INVISIBLE);
  		tv_userhongbao.setText(Html.fromHtml("￥<font color='#FF6600'>0</font>元"));
  		cb_hongbao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
  			
  			@Override
  			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
  				if(isChecked){
  					ll_et.setVisibility(View.VISIBLE);
  				}else{
  					ll_et.setVisibility(View.INVISIBLE);
  					// Clearing the text fires the coupon watcher, which recomputes the payment
  					// without a coupon.
  					et_hongbao.setText("");
  					hongBaoType=0;
  				}
  			}
  		});
  		et_hongbao.addTextChangedListener(new TextWatcher() {
  			@Override
  			public void onTextChanged(CharSequence s, int start, int before, int count) {
  			}
  			
  			@Override
  			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
  			}
  			@Override
  			public void afterTextChanged(Editable s) {
  				double bidValue;
  				if(TextUtils.isEmpty(et_hongbao.getText().toString())){
  					tv_userhongbao.setText(Html.fromHtml("￥<font color='#FF6600'>0.00</font>元"));
  					hongBaoType=0;
  				}else{
  					// Text that is not a number, such as a lone ".", counts as no coupon until it parses.
  					try{
  						Double input=Double.parseDouble(et_hongbao.getText().toString());
  						tv_userhongbao.setText(Html.fromHtml("￥<font color='#FF6600'>"+FormateUtil.formatMoney(input)+"</font>元"));
  						hongBaoType=1;
  					}catch(NumberFormatException e){
  						tv_userhongbao.setText(Html.fromHtml("￥<font color='#FF6600'>0.00</font>元"));
  						hongBaoType=0;
  					}
  				}
  				// Recomputes with the current bid amount, so realpayView subtracts the new coupon
  				// value straight away.
  				if(TextUtils.isEmpty(bidAmountView.getText().toString())){
  					bidValue=0;
  				}else{
  					try{
  						bidValue=Double.parseDouble(bidAmountView.getText().toString());
  					}catch(NumberFormatException e){
  						bidValue=0;
  					}
  				}
  				if(type>0){
  					lawBid(bidValue);
  				}else{
  					normalBid(bidValue);
  				}
  			}
  		});
  	}
	private void getAccount(final int amountId) {
        // The loading dialog is non-cancelable; responseMyAccount dismisses it when the reply
        // arrives.
        loadingDialog = CommonUtils.createLoadingDialog(context, loadingDialog,
                "加载中");
  		loadingDialog.setCancelable(false);
  		loadingDialog.show();
        // GsonRequest turns the reply into MyAccount; the account id is encoded through
        // EncodeParams against GETACCOUNT.
        GsonRequest<MyAccount> gsonRequest = new GsonRequest<MyAccount>(MyAccount.class, responseMyAccount(), errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                return new EncodeParams()
                        .add("account_id", ""+amountId)
                        .build(VolleyUrl.GETACCOUNT);
            }
        };
        RequestManager.addRequest(gsonRequest, this);
    }
    private void createPassDialog() {
    	// The "确认" button is registered as the negative button but is the one that opens
    	// PhoneCheckActivity with state 2 under request code 1; "取消" only closes the dialog.
    	new AlertDialog.Builder(context).setTitle("提示").setMessage("前往设置交易密码")
				.setNegativeButton("确认",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, PhoneCheckActivity.class);
						intent.putExtra("state", 2);
						startActivityForResult(intent, 1);
					}
				}).setPositiveButton("取消",null).create().show();
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 1 is used by both the password setup and the auto-transfer page; any return
    	// refreshes AppState.login whatever the resultCode, so a newly set transaction password
    	// shows up in getHasTp on the next submit.
    	if(requestCode==1){
    		getlogin();
    	}
    }
  //得到用户登录
    private void getlogin() {
        // Posts the current customer id to get_customer; responseGetLogin replaces the global
        // login with the reply.
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                new EncodeParams().add("customer_id", ""+AppState.login.getCustomer().getId())
                        .build("get_customer"),
                responseGetLogin(), errorListener()));
    }
  //得到用户登录
    private Response.Listener<JSONObject> responseGetLogin() {
    	return new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject arg0) {
				LogUtils.v(TAG,"login"+arg0);
				if(arg0!=null){
					Login login = mGson.fromJson(arg0.toString(), Login.class);
			        AppState.login=login;
				}
			}
    	};
    }
    private Response.Listener<MyAccount> responseMyAccount() {
    	return new Response.Listener<MyAccount> () {
			@Override
			public void onResponse(MyAccount response) {
				loadingDialog.dismiss();
				LogUtils.e(TAG+"this", new Gson().toJson(response));
				if(response!=null){
					// The coupon balance becomes the upper limit for juedgeHobaoInput; the cash
					// amount is the balance that onClick checks.
					hongbaoBalance=response.getAccount().getCoupon();
	            	tv_honbao.setText(Html.fromHtml("使用红包抵<font color='#0066FF'>"+FormateUtil.formatMoney(hongbaoBalance)+"</font>元"));
	            	ammountMoney=response.getAccount().getAmount();
	                setAvailableView();
				}else{
					CommonUtils.showToast(activity, "获取个人信息失败，请刷新");
				}
			}
		};
    }
	@Override
	protected void onclickLeft() {
		super.onclickLeft();
		finish();
	}
	private void blindData() {
        type = productDetail.getLoan().getOrigId();
        loanId = productDetail.getLoan().getId();
        productId = productDetail.getDebit().getProductId();
        customerId = AppState.login.getCustomer().getId();
        accountId = AppState.login.getCustomer().getAccountId();
        // Transfer example: principal 10000 with 6000 already bid leaves bidRest 4000; the normal
        // path subtracts bidAmount from amount in the same way and takes the debtor as seller.
        if(type>0) {
            bidRest = productDetail.getLoan().getPrincipal() - productDetail.getLoan().getBidPrincipal();
            remains = productDetail.getLoan().getRemains();
            sellerId = productDetail.getLoan().getTransferorId();
        }else {
            bidRest = productDetail.getLoan().getAmount() - productDetail.getLoan().getBidAmount();
            sellerId = productDetail.getDebit().getDebtor().getId();
        }
        setrestView(bidRest);
    }
	/**
	 * Both branches post the same fields, bidAmount from the last recompute and bidPrincipal from
	 * validation; only the coupon branch adds coupon_amount, parsed from the field so "50" is sent
	 * as "50.0".
	 */
	private void addBid(){
		//红包支付
    	if(hongBaoType==1){
    		CommonUtils.createLoadingDialog(activity, loadingDialog,"投标中...").show();
        	executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                    new EncodeParams().add("type", ""+type)
                    .add("loan_id", ""+loanId)
                    .add("bid_amount", ""+bidAmount)
                    .add("bid_principal", ""+bidPrincipal)
                    .add("seller_id", ""+sellerId)
                    .add("account_id", ""+accountId)
                    .add("customer_id", ""+customerId)
                    .add("product_id", ""+productId)
                    .add("coupon_amount", ""+Double.parseDouble(et_hongbao.getText().toString()))
                    .build(VolleyUrl.ADDBID),
                    responseAddBidListener(), errorListenerCheckTpss()));	
    	}else{
    		CommonUtils.createLoadingDialog(activity, loadingDialog,"投标中...").show();
        	executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                    new EncodeParams().add("type", ""+type)
	                .add("loan_id", ""+loanId)
	                .add("bid_amount", ""+bidAmount)
	                .add("bid_principal", ""+bidPrincipal)
	                .add("seller_id", ""+sellerId)
	                .add("account_id", ""+accountId)
	                .add("customer_id", ""+customerId)
	                .add("product_id", ""+productId)
	                .build(VolleyUrl.ADDBID),
	                responseAddBidListener(), errorListenerCheckTpss()));
    	}
    }
    private Response.Listener<JSONObject> responseAddBidListener(){
    	return new Response.Listener<JSONObject> () {
			@Override
			public void onResponse(JSONObject response) {
				try {
					LogUtils.e(TAG, "AddBid" + response.toString());
					// sc "0" marks success: the balance is requested again and the screen
					// finishes; any other sc shows msg. A JSONException skips the dismiss below.
					if ("0".equals(response.getString("sc"))) {
						activity.finish();
						CommonUtils.showToast(activity, "投资成功");
						getAccount(AppState.login.getCustomer().getAccountId());
						finish();
					} else {
						CommonUtils.showToast(activity, "投资失败：" + response.getString("msg"));
					}
					loadingDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
    }
//取消提现dialog
 	private void closeWithdrawDialog() {
 		// WithdrawDialog must already exist, which checkTpassDialog2 guarantees before any
 		// password check.
 		if(WithdrawDialog.isShowing()){
 			WithdrawDialog.dismiss();
 		}
 	}
    /**
     * Posts the password and customer id to CHECKTPASS; only a passing reply continues to addBid.
     */
    private void checkTPass(String tpass) {
    	 CommonUtils.createLoadingDialog(activity,
    	                loadingDialog, "验证中...").show();
        executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
                new EncodeParams().add("trans_passwd", tpass)
                        .add("customer_id", ""+customerId)
                        .build(VolleyUrl.CHECKTPASS),
                responseCheckTPassListener(), errorListenerCheckTpss()));
    }
    private Response.ErrorListener errorListenerCheckTpss() {
		// Shared by the password check and the bid request: shows the error, drops the loading
		// dialog and re-enables the next-step button so the user can try again.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				Toast.makeText(activity, error.toString(),Toast.LENGTH_LONG).show();
				LogUtils.e(getActivityName(), error.toString());
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				restoreNexttepClicable();
			}
		};
	}
    private Response.Listener<JSONObject> responseCheckTPassListener(){
    	return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dissmissLoadingDialog();
				try {
					LogUtils.e(TAG, "CHECKTPASS" + response.toString());
					if ("0".equals(response.getString("sc"))) {
						// The password dialog closes before addBid shows its own loading dialog.
						closeWithdrawDialog();
						addBid();
						CommonUtils.showToast(activity, "交易密码正确");
					} else {
						CommonUtils.showToast(activity, response.getString("msg") + " ");
						etDialogPassword.setError(response.getString("msg"));
						// Re-enables the button that was disabled when the check was sent.
						restoreNexttepClicable();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
    }
    private void dissmissLoadingDialog() {
  		if(loadingDialog.isShowing()){
  			loadingDialog.dismiss();
  		}
  	}
    protected Response.ErrorListener errorListener1() {
		// Same cleanup as errorListenerCheckTpss, but without a toast.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.d(TAG,"errorListener");
				dissmissLoadingDialog();
				restoreNexttepClicable();
			}
		};
	}
    private void initEvent() {
        bidAmountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	
            }
            @Override
            public void afterTextChanged(Editable s) {
            	double bidValue;
  				if(TextUtils.isEmpty(bidAmountView.getText().toString())){
  					bidValue=0;
  				}else{
  					try{
  						bidValue=Double.parseDouble(bidAmountView.getText().toString());
  					}catch(NumberFormatException e){
  						bidValue=0;
  					}
  				}
                  // Same type dispatch as the coupon watcher, so both fields produce identical
                  // figures.
                  if(type>0) {
                      lawBid(bidValue);
                  }else {
                      normalBid(bidValue);
                  }
            }
        });
        tianYingbao.setOnClickListener(this);
        findViewById(R.id.bidaction_action).setOnClickListener(this);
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
	/**
	 * rate depends on remains: 275 or more gives 0.073, 185 or more gives 0.08, 95 or more gives
	 * 0.09, otherwise 0.1; days is 365 minus remains.
	 */
	private void lawBid(double amount){
        double rate=0.1d,interest,income;//interest 付转让人利息，income 预计收益
        int days = 365 - remains;
        if(remains >= 275){
            rate=0.073d;
        }else if(remains >= 185){
            rate=0.08d;
        }else if(remains >= 95){
            rate=0.09d;
        }
        // interest is rounded to cents: amount 1000 and remains 200 give rate 0.08 and days 165, so
        // 1000*0.08*165*100/365 is about 3616.44, rounds to 3616 and gives 36.16; income is then
        // 130-36.16 = 93.84 and bidAmount 1036.16.
        interest = Math.round(amount * rate * days * 100/365)/100.0;
        income=amount*0.13d-interest;
        setrealpayView(interest+amount,amount,interest);
        setMayGet(income);
        bidAmount=interest+amount;
    }
	private void normalBid(double amount){
        double income;
		// The first argument is ignored on this path; setrealpayView shows amount itself.
		setrealpayView(0,amount,0);
        // Monthly terms: rate 12, amount 1000 and 6 terms give 12*1000/12*6/100 = 60. Otherwise daily:
        // the same rate over 30 terms gives 12*1000/365*30/100, about 9.86.
        if(productDetail.getLoan().getProduct().getTermUnit()==2){//term_unit 2：月
            income=new Double(productDetail.getLoan().getProduct().getRate())*amount/12
                    *productDetail.getLoan().getProduct().getTerms()/100;
        }else {
            income=new Double(productDetail.getLoan().getProduct().getRate())*amount/365
                    *productDetail.getLoan().getProduct().getTerms()/100;
        }
        setMayGet(income);
        bidAmount=amount;
    }
    private void setAvailableView(){
        availableView.setText(FormateUtil.formatDouble(ammountMoney));
    }
    private void setrestView(double rest){
        restView.setText(Html.fromHtml("剩余金额:<font color='#E94335'>"+FormateUtil.formatMoney(rest)+"</font>元"));
    }
    /**
     * The coupon is subtracted only from the shown payment: on the transfer path payAmount 1036.16 with
     * coupon 50 shows 986.16. An empty coupon field counts as 0, and bidAmount itself never
     * includes the coupon.
     */
    private void setrealpayView(double payAmount,double principal,double interest){
    	double hongbao=0;
    	if(hongBaoType==1){
    		hongbao=Double.parseDouble(et_hongbao.getText().toString());
    	}
        if(type>0){
            realPay = FormateUtil.formateString2Point(payAmount);
            realpayView.setText(Html.fromHtml("实际支付:<font color='#E94335'>"+FormateUtil.formatMoney(Double.parseDouble(realPay)-hongbao)+"</font>元= 本金："+FormateUtil.formatMoney(principal)
                    +"元<font color='#0066FF'>+付转让人利息:"+ FormateUtil.formateString2Point(Double.valueOf(interest))+"</font>元"));
        }else {
            realPay = FormateUtil.formateString2Point(principal);
            realpayView.setText(Html.fromHtml("实际支付:<font color='#E94335'>"+FormateUtil.formatMoney(Double.parseDouble(realPay)-hongbao)+"</font>元"));
        }
    }
    private void setMayGet(double income){
        mayget = FormateUtil.formateString2Point(income);
        maygetView.setText(Html.fromHtml("预计收益 ￥:<font color='#E94335'>"+mayget+"</font>元"));
    }
    /**
     * Plain AlertDialog form of the password prompt; confirm calls checkTPass only when
     * isEditTextEmpty reports the field as filled.
     */
    private void checkTpassDialog(){
    final EditText editText = new EditText(BidActionActivity.this);
	editText.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
	editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    new AlertDialog.Builder(this).setTitle("请输入交易密码")
    	.setIcon(android.R.drawable.ic_dialog_info)
    	.setView(editText)
    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			String tpass = editText.getText().toString();
    			if(!CommonUtils.isEditTextEmpty(editText)){
    				checkTPass(tpass);
    			}
    		}
    	}).setNegativeButton("取消", null).show();
    }
    
  //重置“下一步”按钮的可被点击性
  	private void restoreNexttepClicable() {
  		// Needs WithdrawDialog to have been created; the button is only re-enabled while the
  		// dialog is still showing.
  		if(WithdrawDialog.isShowing()){
  			nextTepButton.setClickable(true);
  		}
  	}
    /**
     * Each call builds a new dialog and replaces WithdrawDialog, etDialogPassword and
     * nextTepButton, which the listeners and restoreNexttepClicable then refer to.
     */
    private void checkTpassDialog2(){
    	  	//创建Dialog对象 dialog
 		WithdrawDialog = new Dialog(this, R.style.Theme_dialog);
		WithdrawDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WithdrawDialog.setContentView(R.layout.dialog_input_password);
		Window window = WithdrawDialog.getWindow();
		etDialogPassword = (EditText) WithdrawDialog.findViewById(R.id.etPassworld);
		WithdrawDialog.findViewById(R.id.tvForget).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Opens PhoneCheckActivity without the state extra and closes the dialog.
						CommonUtils.launchActivity(context, PhoneCheckActivity.class);
						WithdrawDialog.dismiss();
					}
				});
		WithdrawDialog.findViewById(R.id.btCanncel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WithdrawDialog.dismiss();
			}
		});
		nextTepButton = (Button) WithdrawDialog.findViewById(R.id.btNext_step);
		nextTepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isEditTextEmpty(etDialogPassword)) {
					checkTPass(etDialogPassword.getText().toString());
					// Disabled after the request is sent so repeated taps do not send more checks;
					// the error paths and a wrong-password reply re-enable it.
					nextTepButton.setClickable(false);
				}
			}
		});
		//设置弹窗大小
		WindowManager.LayoutParams lp = window.getAttributes();
		// Example: on a 1080x1920 screen the dialog becomes 900 wide and 576 high.
		lp.width = AppState.getScreenWidth(this) * 10 / 12;
		lp.height = AppState.getScreenHeight(this) * 3 / 10;
		window.setAttributes(lp);
		WithdrawDialog.show();
    }
    @Override
    public String getActivityName() {
        return TAG;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key as the launching intent extra, so onRestoreInstanceState reads
        // it back the same way.
        outState.putSerializable("PRODUCT_DETAIL", productDetail);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        productDetail = (ProductDetail) savedInstanceState.getSerializable("PRODUCT_DETAIL");
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_racharge:
			CommonUtils.launchActivity(this, RechargeWithdrawActivity.class);
			break;
		case R.id.bidaction_protocol:
			Intent intent = new Intent(activity, WebActivity.class);
	        intent.putExtra("TITLE", "示例服务协议");
	        intent.putExtra("URL", "http://www.lender.example/app/agree/sky.html");
	        startActivity(intent);
			break;
		case R.id.bidaction_action:
			// Bidding requires hasTp 1; without a transaction password the user is sent to set one
			// through createPassDialog.
			if(AppState.login.getCustomer().getHasTp()==1){
				String amount = bidAmountView.getText().toString();
				// Text that does not parse, such as a lone ".", is refused like an empty field.
				try{
					Double.parseDouble(amount);
				}catch(NumberFormatException e){
					amount="";
				}
				if(agreementState==true){
					
				}
				double hongbaoMoney;
	            //是否使用红包了，使用了红包扣钱是为1 为0则为正常支付
	            if(hongBaoType==1){
					hongbaoMoney=Double.parseDouble(et_hongbao.getText().toString());
				}else{
					hongbaoMoney=0;
				}
	            // The checks run in order and stop at the first failure: with bidUnit 100, an
	            // amount of 250 fails because 250 % 100 = 50. The balance check counts the coupon,
	            // so a balance of 900 with a coupon of 100 allows a bid of 1000.
	            if(TextUtils.isEmpty(amount)){
	                bidAmountView.setError(getString(R.string.error_field_required));
	            }else if(Double.parseDouble(amount)%(new Double(productDetail.getLoan().getProduct().getBidUnit()))!=0){
	                bidAmountView.setError("当前标必须是" + productDetail.getLoan().getProduct().getBidUnit()+"的整数倍");
	            }else if(Double.parseDouble(amount)<new Double(productDetail.getLoan().getProduct().getMinBid())){
	                bidAmountView.setError("投资必须大于起投金额" + productDetail.getLoan().getProduct().getMinBid());
	                CommonUtils.showToast(activity, "当前标起投金额为"+productDetail.getLoan().getProduct().getMinBid());
	            }else if(Double.parseDouble(amount)>bidRest){
	                bidAmountView.setError("投资金额不可大于剩余金额"+ bidRest);
	            }else if(ammountMoney==null){
	                bidAmountView.setError("获取更新数据失败 ");
	            }else if(bidAmount>ammountMoney+hongbaoMoney){
	                bidAmountView.setError("投资金额不可大于您的可用余额(含红包支付金额)"+ ammountMoney);
	            }else{//不为空、为整数倍、满足起投金额、不大于剩余金额和可用余额
	            	if(hongBaoType==1){//使用红包
	                	// With a coupon, the password dialog opens only after juedgeHobaoInput
	                	// accepts the coupon value.
	                	if(juedgeHobaoInput()==true){//校验检测红包合理性
	                		bidPrincipal=amount;
	                		checkTpassDialog2();
	                	}
	                }else{
	                	//未使用红包
	                    bidPrincipal=amount;
	                    checkTpassDialog2();
	                }
	            }
			}else{
				Toast.makeText(context, "您还未设置交易密码", Toast.LENGTH_SHORT).show();
				createPassDialog();
			}
			break;
		default:
			break;
		}		
	}
	
	//检查易宝注册与授权状态
	public boolean checkYibao(){
		boolean state = false;
		if(AppState.login.getCustomer().getType1()==0){
			LogUtils.v("tag","此处运行--------------易宝注册"+AppState.login.getCustomer().getType1());
			Dialog ldialog = new AlertDialog.Builder(this)
	        .setTitle("提示")
	        .setMessage("您还未注册过易宝")
	        .setPositiveButton("前往注册",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CommonUtils.launchActivity(context, VerifyIdentificationNoActivity.class);
					dialog.dismiss();
				}
			})
	        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
	        .create();
			ldialog.setCancelable(false);
			ldialog.show();
		}else if(AppState.login.getCustomer().getType6()==0){
			Dialog ldialog = new AlertDialog.Builder(this)
	        .setTitle("提示")
	        .setMessage("您还未授权")
		    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
	        .setPositiveButton("前往授权", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					launchWebActivityAutoTransfer();
				}
			})
	        .create();
			ldialog.setCancelable(false);
			ldialog.show();
		}else{
			state = true;
		}
		return state;
	}
	//打开自动转账授权页面
	private void launchWebActivityAutoTransfer() {
		Intent intent = new Intent(context,WebActivityRegister.class);
		// Sends cmd autoTransfer with the customer's id card; request code 1 makes
		// onActivityResult refresh the login on return.
		String params = new ParamBuildUtils()
		.add("cmd", "autoTransfer")
		.add("id_card",AppState.login.getCustomer().getIdCard())
		.build();
		LogUtils.v(TAG,params);
		intent.putExtra("params", params);
		startActivityForResult(intent, 1);
	}
	//判断红包输入的合法性
	private boolean juedgeHobaoInput(){
		boolean valid=true;
		// An unused, empty or zero coupon passes as true. After that come the money-format and
		// negative checks, then the coupon balance (coupon 50 against balance 30 fails), then the
		// bid amount; the amount was already checked as non-empty by onClick, so its parse has
		// text.
		if(hongBaoType==0||TextUtils.isEmpty(et_hongbao.getText().toString())||Double.parseDouble(et_hongbao.getText().toString())==0){
		}else if(CommonUtils.judgeDoubleMoney(Double.parseDouble(et_hongbao.getText().toString()))==false||Double.parseDouble(et_hongbao.getText().toString())<0){
			et_hongbao.setError("您输入的金额不合法");
			valid=false;
		}else if(Double.parseDouble(et_hongbao.getText().toString())>hongbaoBalance){
			et_hongbao.setError("红包余额大于红包总额");	
			valid=false;
 		}else if(Double.parseDouble(et_hongbao.getText().toString())>Double.parseDouble(bidAmountView.getText().toString())){
			et_hongbao.setError("红包余额大于投资总额");	
			valid=false;
	}
		return valid;
	}
}

/*
 * Shows a web page given by the launching intent in a WebView, with a progress bar that follows
 * loading. When the intent asks for it, an order button opens a reservation form for the
 * ProjectEntity carried in the intent. The reservation path runs from the button click to
 * buyGuCheng, then createGuDialog, which checks the amount against the product's minimum, bid unit
 * and remaining amount before buyGu posts it. A second path runs getAmount, then
 * createChengDialog, then createCheckTpsDiaLog, then checkTPass, and only on a successful password
 * check ends in buyCheng. All requests share loadingDialog from the base class and read the
 * customer from AppState.login, which every dialog and request dereferences.
 */
package com.norralix.xxjr.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.MyAccount;
import com.norralix.xxjr.model.ProjectEntity;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.utils.WebAppInterface;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.RequestManager;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private String Url;
	private String TAG = "WebActivity";
	private ProgressBar mprogressBar;
	private Button btn_order;
	private String title;
	private Intent intent;
	private int state;
	private ProjectEntity product; 
	/**
	 * Read from the "guChengState" extra; 0 keeps the default title, 1 and 2 pick their own titles
	 * and lead on click to createGuDialog (1) or the fund purchase (2).
	 */
	private int guChengstate=0;
	/**
	 * Whole amount accepted by createGuDialog; buyGu reads it later, so it is only meaningful once
	 * that dialog's checks have passed.
	 */
	private int inputMoney;
	private String phone;
	private Context context;
	/**
	 * Whole amount accepted by the createChengDialog confirm handler and sent by buyCheng only
	 * after the password check succeeds.
	 */
	private int inputMoneyChengYin;
	/**
	 * Account balance written by responseMyAccount; while it is still 0.0 the confirm handler in
	 * createChengDialog rejects every input at its first check.
	 */
	private double amount = 0.0;
	/**
	 * A non-empty TITLE extra replaces the title chosen from guChengstate. STATE defaults to 1,
	 * which leaves the order button hidden. initChengGu must run before any click, since every
	 * dialog reads product.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		context=this;
		intent = getIntent();
		guChengstate=intent.getIntExtra("guChengState", 0);
		if (guChengstate!=0) {
			setActionBar(getActionBar(),guChengstate==1?"股权私募":"成引基金");
		}else {
				setActionBar(getActionBar(), "示例金服");
		}
		Url = intent.getStringExtra("URL");
		LogUtils.v("TAG", Url);
		initState(intent.getIntExtra("STATE", 1));
		title = intent.getStringExtra("TITLE");
		if (!TextUtils.isEmpty(title)) {
			setActionBar(getActionBar(),title);
		}
		initView();
		initChengGu();
		initEvent();
	}

	private void initChengGu() {
		// product comes from the serializable "SiCheng" extra; both dialogs and both purchase
		// requests read its id, amount, reserve amount, minimum bid and bid unit.
		product=(ProjectEntity) intent.getSerializableExtra("SiCheng");
		
	}



	@Override
	protected void onclickLeft() {
		super.onclickLeft();
		finish();
	}

	private void initState(int intExtra) {
		// Only STATE 2 shows the order button and makes this activity its click listener; for any
		// other value btn_order stays null and no reservation flow can start.
		if (intExtra == 2) {
			btn_order = (Button) findViewById(R.id.btn_order);
			btn_order.setVisibility(View.VISIBLE);
			btn_order.setOnClickListener(this);
			btn_order.setText("马上预约");
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		webView = (WebView) findViewById(R.id.pydaiWebview);
		// JavaScript is switched on here and again through settings below; both calls go to the
		// same WebSettings object.
		webView.getSettings().setJavaScriptEnabled(true);
		mprogressBar = (ProgressBar) findViewById(R.id.mProgress);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");
		webView.loadUrl(Url);
	}

	private void initEvent() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Url).getHost())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtils.v(TAG, url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The progress bar is shown on each page start and hidden in onPageFinished, while
				// onProgressChanged moves it through 0 to 100 in between.
				mprogressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mprogressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mprogressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button finishes the activity, and the event is still passed on to the base
		// class.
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
	public void onClick(View v) {
		// The order button is the only view given this listener, so any click starts the
		// reservation flow.
		buyGuCheng();
	}

	/**
	 * Fetches the account of the logged-in customer by account id; GsonRequest parses the reply
	 * into MyAccount and responseMyAccount then opens createChengDialog with the balance.
	 */
	private void getAmount() {
		RequestManager.addRequest(new GsonRequest<MyAccount>(MyAccount.class,
				responseMyAccount(), errorListener()) {

			@Override
			protected Map<String, String> getParams() {
				return new EncodeParams().add("account_id",
						AppState.login.getCustomer().getAccountId() + "")
						.build(VolleyUrl.GETACCOUNT);
			}
		}, this);

	}
	private Response.Listener<MyAccount> responseMyAccount() {
		return new Response.Listener<MyAccount>() {

			@Override
			public void onResponse(MyAccount response) {
				LogUtils.e(TAG, new Gson().toJson(response));
				// amount is updated only for a non-null response, and the dialog opens right after
				// so it shows the fresh balance; loadingDialog is dismissed on both branches.
				if (response != null) {
					amount =response.getAccount().getAmount();
				LogUtils.v(TAG, amount+"");
					createChengDialog();
				} else {
					CommonUtils.showToast(activity, "获取用户信息失败，请再次操作");
				}
				loadingDialog.dismiss();
			}
		};
	}
	private void buyGuCheng() {
		// 1 opens the reservation dialog, 2 fetches the balance for the fund purchase dialog; any
		// other value only dismisses loadingDialog.
		switch (guChengstate) {
		case 1:
			//股权
			createGuDialog();
			break;
		case 2:
			//成引
			CommonUtils.createLoadingDialog(this, loadingDialog, "加载中").show();
			getAmount();
			break;
		default:
			loadingDialog.dismiss();
			break;
		}
	}

	private void createChengDialog() {
		final Dialog chengDialog=new Dialog(this);
		CommonUtils.initCustomDialog(chengDialog, this, R.layout.dialog_chengyin_buy);
		TextView residue_money=(TextView) chengDialog.findViewById(R.id.residue_money);
		TextView user_residue_money=(TextView) chengDialog.findViewById(R.id.user_residue_money);
		TextView recharge=(TextView) chengDialog.findViewById(R.id.recharge);
		TextView practical_pay=(TextView) chengDialog.findViewById(R.id.practical_pay);
		// Starts at 0 and is then kept in step with the typed amount by initInvest_money.
		practical_pay.setText(Html.fromHtml("实际支付:"+"<font color='#FF6600'>"+0+"</font>"));
		final EditText invest_money=(EditText) chengDialog.findViewById(R.id.invest_money);
		// Remaining amount is the product total minus what is already reserved, e.g. 100000 −
		// 40000 = 60000.
		residue_money.setText(Html.fromHtml("剩余金额:"+"<font color='#FF6600'>"+FormateUtil.formatMoney(product.getAmount()-product.getReserveAmount())+"</font>"));
		user_residue_money.setText(Html.fromHtml("账户余额:"+"<font color='#FF6600'>"+FormateUtil.formatMoney(amount)+"</font>"));
		initInvest_money(invest_money,practical_pay);
		chengDialog.findViewById(R.id.canncel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chengDialog.dismiss();
			}
		});
		recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, RechargeWithdrawActivity.class);
				intent.putExtra("STATE", 1);
				startActivity(intent);
			}
		});
		chengDialog.findViewById(R.id.confim).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Checks run in order and the first failing one sets the error: no balance, empty
			// input, more than the balance, below the minimum, not the minimum plus whole bid
			// units, more than the remaining amount. With minBid 1000 and bidUnit 500, 2500 passes
			// because (2500 − 1000) % 500 = 0, while 2300 fails because 1300 % 500 = 300.
			if (amount<=0) {
					invest_money.setError("账户余额不足");
				}else if (TextUtils.isEmpty(invest_money.getText().toString())) {
					invest_money.setError("输入金额不能为空");
				}else {
						try {
							inputMoneyChengYin=Integer.parseInt(invest_money.getText().toString().trim());
						} catch (NumberFormatException e) {
							invest_money.setError("输入金额不能大于可用余额");
							return;
						}
						LogUtils.v(TAG, inputMoneyChengYin);
						if (inputMoneyChengYin>amount) {
							invest_money.setError("输入金额不能大于可用余额");
						}else if(inputMoneyChengYin<product.getMinBid()){
							invest_money.setError("输入金额不能小于最小投资额"+product.getMinBid());
						}else if((inputMoneyChengYin-product.getMinBid())%product.getBidUnit()!=0){
							invest_money.setError("追加金额必须是"+FormateUtil.formatMoney(product.getBidUnit())+"的倍数");
						}else if(inputMoneyChengYin>product.getAmount()-product.getReserveAmount()){
							invest_money.setError("输入金额不能大于剩余金额"+FormateUtil.formatMoney(product.getAmount()-product.getReserveAmount()));
						}else {
							// Only a fully valid amount closes this dialog; the purchase request
							// waits for the transaction password dialog and its server check.
							chengDialog.dismiss();
							createCheckTpsDiaLog();
						}
					}
			}
		});
		chengDialog.show();
	}
	/**
	 * Copies the typed amount into the payment label after every edit: an empty field shows 0,
	 * otherwise the text is parsed as a double and formatted with FormateUtil.formatMoney.
	 */
	private void initInvest_money(final EditText et,final TextView tv) {
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String result=et.getText().toString();
				if (TextUtils.isEmpty(result)) {
					tv.setText(Html.fromHtml("实际支付:"+"<font color='#FF6600'>"+0+"</font>"));
				}else {
				tv.setText(Html.fromHtml("实际支付:"+"<font color='#FF6600'>"+FormateUtil.formatMoney(Double.parseDouble(result))+"</font>"));
				}
			}
		});
	}
	private void createGuDialog() {
		// Only a remainder of exactly 0 is treated as fully reserved and shows an alert instead of
		// the form.
		double residue=product.getAmount()-product.getReserveAmount();
		if (residue==0) {
			new AlertDialog.Builder(context).setTitle("提示").setMessage("预约完成,不可预约").setNegativeButton("确定", null).create().show();
		}else{
		final Dialog guDialog=new Dialog(this);
		CommonUtils.initCustomDialog(guDialog, this, R.layout.dialog_gu_yuyue);
		TextView tv=(TextView)guDialog.findViewById(R.id.residue_money);
		tv.setText(Html.fromHtml("剩余金额:"+"<font color='#FF6600'>"+FormateUtil.formatMoney(residue)+"</font>"+"元"));
		final EditText et_name=(EditText) guDialog.findViewById(R.id.et_name);
		final EditText et_phone=(EditText) guDialog.findViewById(R.id.et_phone);
		// Name and phone are prefilled from the logged-in customer, with null shown as an empty
		// field.
		et_name.setText(AppState.login.getCustomer().getName()==null?"":AppState.login.getCustomer().getName());
		et_phone.setText(AppState.login.getCustomer().getMobile()==null?"":AppState.login.getCustomer().getMobile());
		final EditText subscribe_money=(EditText) guDialog.findViewById(R.id.subscribe_money);
		guDialog.findViewById(R.id.canncel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guDialog.dismiss();
			}
		});
		guDialog.findViewById(R.id.confim).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 金额、姓名、电话均不能为空
				if (TextUtils.isEmpty(subscribe_money.getText())) {
					subscribe_money.setError("金额不能为空");
				}else {
						// The amount is parsed before name and phone are checked. The remaining
						// checks run in order: minimum, then remainder, then bid unit. With minBid
						// 1000, bidUnit 1000 and a remainder of 5000, 3000 passes, 6000 fails the
						// remainder check, and 1500 fails the unit check.
						try {
							inputMoney=Integer.parseInt(subscribe_money.getText().toString());
						} catch (NumberFormatException e) {
							subscribe_money.setError("输入金额不能大于剩余金额"+FormateUtil.formatMoney(product.getAmount()-product.getReserveAmount()));
							return;
						}
						if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
							et_name.setError("姓名不能为空");
						}else if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
							et_phone.setError("号码不能为空");
						}else if(inputMoney<product.getMinBid()){
							LogUtils.v(TAG, inputMoney+""+product.getMinBid()+(inputMoney<product.getMinBid()));
							subscribe_money.setError("输入金额不能小于最小投资额"+product.getMinBid());
						}else if(inputMoney>product.getAmount()-product.getReserveAmount()){
							subscribe_money.setError("输入金额不能大于剩余金额"+FormateUtil.formatMoney(product.getAmount()-product.getReserveAmount()));
						}else if((inputMoney-product.getMinBid())%product.getBidUnit()!=0){
							subscribe_money.setError("追加金额必须是"+FormateUtil.formatMoney(product.getBidUnit())+"的倍数");
						}
						else {
							LogUtils.v(TAG, inputMoney);
							LogUtils.v(TAG, product.getMinBid()+"");
							LogUtils.v(TAG, product.getBidUnit());
							// phone is kept in a field, but buyGu sends only the project id, the
							// amount and the customer's name and id.
							phone=et_phone.getText().toString().trim();
							guDialog.dismiss();
							buyGu();
						}
					}
			}
		});
		guDialog.show();
	  }
	}
	private void buyGu() {
		// The loading dialog stays up until ResponseBuyGu dismisses it.
		CommonUtils.createLoadingDialog(this, loadingDialog, "提交中").show();
		int id=0;
		// Both reservation types send product.getId(); for any other guChengstate the id stays 0.
		if (guChengstate==1) {
			id=product.getId();
		}else if (guChengstate==2) {
			id=product.getId();
		}
	executeRequest(new CustomJsonObjectRequest(Method.POST,
		new EncodeParams().add("project_id",id+"")
		.add("amount",inputMoney+"")
		.add("customer_name", AppState.login.getCustomer().getName())
		.add("customer_id", AppState.login.getCustomer().getId()+"")
		.build(VolleyUrl.ADD_RESERVE),ResponseBuyGu(),errorListener()));
	}

	private Response.Listener<JSONObject> ResponseBuyGu() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.v(TAG, "ResponseBuyGu"+response);
				// Dismissed first, so it closes whatever the reply holds. sc 0 means success and
				// any other code shows the server's msg. A missing sc or msg key throws
				// JSONException, which is only printed.
				loadingDialog.dismiss();
				if (response==null) {
					CommonUtils.showToast(context, "预约失败");
				}else {
				try {
					if (response.getInt("sc")==0) {
						CommonUtils.showToast(context, "预约成功");
					}else {
						CommonUtils.showToast(context, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
				
			}
		};
	}

	private void buyCheng() {
		CommonUtils.createLoadingDialog(this, loadingDialog, "提交中").show();
		// shares is inputMoneyChengYin/1, the same integer as purchase_amount; an amount of 3000
		// sends 3000 for both. The endpoint is built from the literal "purchase" instead of a
		// VolleyUrl constant.
		executeRequest(new CustomJsonObjectRequest(Method.POST,
				new EncodeParams().add("fund_id", product.getId()+"")
				.add("shares", inputMoneyChengYin/1+"")
				.add("purchase_amount",inputMoneyChengYin+"")
				.add("account_id", AppState.login.getCustomer().getAccountId() + "")
				.add("customer_id", AppState.login.getCustomer().getId()+"")
				.build("purchase"),ResponseBuyCheng(),errorListener()));
	}

	private Response.Listener<JSONObject> ResponseBuyCheng() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Unlike ResponseBuyGu, this listener dismisses loadingDialog inside each
				// branch, after the toast or the printed JSONException.
				if (response==null) {
					CommonUtils.showToast(context, "预约失败");
					loadingDialog.dismiss();
				}else {
				try {
					if (response.getInt("sc")==0) {
						CommonUtils.showToast(context, "预约成功");
					}else {
						CommonUtils.showToast(context, response.getString("msg"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loadingDialog.dismiss();
				}
				
			}
		};
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Url and title are saved with the view state. onRestoreInstanceState runs after onCreate
		// has already loaded the intent's URL, so restored values only affect later reads of these
		// fields.
		super.onSaveInstanceState(outState);
		outState.putString("Url", Url);
		outState.putString("title", title);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Url = savedInstanceState.getString("Url");
		title = savedInstanceState.getString("title");
	}
	@Override
	public String getActivityName() {
		return TAG;
	}
	/**
	 * Asks for the transaction password. tvForget opens PhoneCheckActivity and closes the dialog.
	 * A non-empty password closes it and hands the text to checkTPass.
	 */
	private void createCheckTpsDiaLog(){
		final Dialog WithdrawDialog=new Dialog(this,R.style.Theme_dialog);
		CommonUtils.initCustomDialog(WithdrawDialog, this, R.layout.dialog_input_password);
		final EditText etDialogPassword=(EditText) WithdrawDialog.findViewById(R.id.etPassworld);
		WithdrawDialog.findViewById(R.id.tvForget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		WithdrawDialog.findViewById(R.id.btNext_step).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(etDialogPassword.getText().toString())) {
					WithdrawDialog.dismiss();	
					checkTPass(etDialogPassword.getText().toString());
				}else {
					etDialogPassword.setError("密码不能为空");
				}
			}
		});
		WithdrawDialog.show();
	}
	/**
	 * Posts the password with the customer id to VolleyUrl.CHECKTPASS; on success the listener
	 * goes straight on to buyCheng.
	 */
	private void checkTPass(String tpass) {
		CommonUtils.createLoadingDialog(context, loadingDialog, "验证中...").show();
		executeRequest(new CustomJsonObjectRequest(Method.POST, 
				new EncodeParams().add("trans_passwd",tpass)
				.add("customer_id", AppState.login.getCustomer().getId() + "")
				.build(VolleyUrl.CHECKTPASS), responseCheckTPassListener(), errorListener()));
	}
	private Response.Listener<JSONObject> responseCheckTPassListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					LogUtils.e(TAG,"CHECKTPASS"+response.toString());
					// sc is compared as a string here, while the purchase listeners use getInt;
					// JSONObject.getString turns a numeric 0 into "0", so either form matches.
					if ("0".equals(response.getString("sc"))) {
						// Dismissed before buyCheng, which shows the loading dialog again with its
						// own message.
						loadingDialog.dismiss();
						buyCheng();
					} else {
						
						CommonUtils.showToast(activity, response.getString("msg") + " ");
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}
			}
		};
	}
}

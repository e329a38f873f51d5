/*
 * Collects a user's real name, ID number and bank account, then posts them to the server's
 * signFuiou endpoint to register and verify the user. Province, city and bank are picked from
 * drop-down popups. Each popup's options are fetched fresh whenever its row is tapped, and every
 * fetch rebuilds the shared inflater, lv and popWindow fields. City lookup needs a province first,
 * and picking a new province clears the chosen city. A second path opens a web registration
 * screen; when that screen returns, the cached login is refreshed after a delay and this screen
 * closes.
 */
package com.norralix.xxjr.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.BankTypeAdapter;
import com.norralix.xxjr.adapter.CityAdapter;
import com.norralix.xxjr.adapter.ProvinceAdapter;
import com.norralix.xxjr.model.BankType;
import com.norralix.xxjr.model.CityBean;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.model.ProvinceBean;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.utils.ParamBuildUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyIdentificationNoActivity extends BaseActivity implements
		View.OnClickListener {

	private int customerId;
	private int state;

	private Button check_idcard_action;
	private EditText check_idcard_account, check_idcard_name;

	/**
	 * Shared parser used only to turn the refreshed customer JSON back into a Login.
	 */
	private Gson mGson = new Gson();

	/**
	 * inflater, lv and popWindow are shared by the province, city and bank pickers, and each fetch
	 * replaces them, so only the most recently built popup is held here.
	 */
	private LayoutInflater inflater;
	private ListView lv;
	private ArrayList<ProvinceBean.Province86Entity> list;

	private ArrayList<CityBean.CityListEntity> cityList;
	private ArrayList<BankType.BankListEntity> bankList;


	private PopupWindow popWindow;

	private Context context;

	private LinearLayout llOpeProvince,llOpenCity,llOpenBank;
	private TextView openProviceSpinner,openCitySpinner,openbank,tvHeader;
	private EditText etBankUserName,etZhiHang;

	/**
	 * These hold the server values of the current picks: provinceValue feeds the city request, and
	 * cityId and bankId are required before submitting.
	 */
	private String provinceValue,cityId,bankId;
	private  String bankZH;
	private  String realname;
	/**
	 * mobile and password come from the launching Intent; mobile falls back to the logged-in
	 * customer's number.
	 */
	private  String idcard,mobile,password,customerMobile;

	private TextView tv_explain,tv_explain_bottom;

	private String TAG = "VerifyIdentificationNoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getActionBar(), "实名验证");
		context = this;
		setContentView(R.layout.activity_check_idcard);
		Intent i=getIntent();
		mobile=i.getStringExtra("mobile");
		password=i.getStringExtra("password");
		if (mobile == null) {// 从账户管理进入: 已登录用户的手机号
			mobile = AppState.login.getCustomer().getMobile();
		}
		Log.d("VerifyIdentificationNoA", "电话::::::::::::::::::::"+mobile);
		init();
		llOpeProvince.setOnClickListener(this);
		llOpenCity.setOnClickListener(this);
		llOpenBank.setOnClickListener(this);
		// This listener replaces the one init() set on the same button, so submit clicks land here
		// and never in onClick(View).
		findViewById(R.id.check_idcard_action).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each isEditTextEmpty check stops the submit at the first empty field, in
						// the order name, ID number, then account number.
						if (CommonUtils.isEditTextEmpty(check_idcard_name))
							return;
							else if (CommonUtils.isEditTextEmpty(check_idcard_account))
							return;
							else if (CommonUtils.isEditTextEmpty(etBankUserName))
							return;
						// cityId is cleared whenever a new province is picked, so this also
						// catches a province changed after a city was chosen.
						if (TextUtils.isEmpty(cityId)) {
							CommonUtils.showToast(context, "请选择城市");
							return;
						}
						if (TextUtils.isEmpty(bankId)) {
							CommonUtils.showToast(context, "请选择银行");
							return;
						}

						bankZH = etBankUserName.getText().toString();
						realname= check_idcard_name.getText().toString();
						idcard = check_idcard_account.getText().toString();

						// The ID format is checked only after the text is copied into idcard,
						// which checkID later sends.
						if (!CommonUtils.checkIdCard(idcard)) {
							CommonUtils.showToast(activity, "身份证格式非法");
							return;
						}
						checkID();
					}
				});

	}

	@Override
	protected void onclickLeft() {
		finish();
	}

	private void init() {
		llOpeProvince=(LinearLayout)findViewById(R.id.ll_open_province);
		openProviceSpinner=(TextView)findViewById(R.id.open_province);
		llOpenCity=(LinearLayout)findViewById(R.id.ll_open_city);
		openCitySpinner=(TextView)findViewById(R.id.open_city);
		llOpenBank=(LinearLayout)findViewById(R.id.ll_open_bank);
		openbank=(TextView)findViewById(R.id.open_bank);
		etZhiHang=(EditText)findViewById(R.id.zhihang);
		etBankUserName=(EditText)findViewById(R.id.bank_username);

		// Hides the ll_display_one section of the shared activity_check_idcard layout on this
		// screen.
		findViewById(R.id.ll_display_one).setVisibility(View.GONE);

		check_idcard_name = (EditText) findViewById(R.id.check_idcard_name);
		check_idcard_account = (EditText) findViewById(R.id.check_idcard_account);
		check_idcard_action = (Button) findViewById(R.id.check_idcard_action);
		check_idcard_action.setText("提交富友并注册");
		// This registration is replaced in onCreate right after init() returns.
		check_idcard_action.setOnClickListener(this);

		// The name and ID fields are cleared on every start, so the form never opens pre-filled.
		check_idcard_name.setText("");
		check_idcard_account.setText("");

		tv_explain_bottom = (TextView) findViewById(R.id.tv_explain_bottom);
		tv_explain_bottom.setVisibility(View.VISIBLE);
		tv_explain_bottom.setText(Html.fromHtml("如有疑问请联系客服:  <font color='#F26100'>400-000-0000</font>"));

	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	/**
	 * 认证
	 */
	private void checkID(){
		// Sends a multipart/form POST built from the fields filled in by the submit handler, plus
		// the bank branch text read at this moment.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("password",password);
		params.addBodyParameter("mobile",mobile);
		params.addBodyParameter("cust_nm", realname);// 真实姓名
		params.addBodyParameter("certif_id", idcard);// 身份证id
		params.addBodyParameter("city_id", cityId);//开户城市
		// bankId is already a String, so String.valueOf leaves the value unchanged.
		params.addBodyParameter("parent_bank_id", String.valueOf(bankId));//开户银行类型
		params.addBodyParameter("capAcntNo", bankZH);// 开户帐号
		params.addBodyParameter("bank_nm", etZhiHang.getText().toString());

		httpUtils.send(HttpRequest.HttpMethod.POST, VolleyUrl.SERVER + "/app/signFuiou?cmd=app_reg",params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d(TAG,"responseInfo:"+responseInfo.result);
						JSONObject object = null;
						try {
							// A body that is not valid JSON, or has no resp_code, throws
							// JSONException and only shows the failure toast, leaving the screen
							// open.
							object = new JSONObject(responseInfo.result);

							// object.get returns an Object, so this matches only when resp_code is
							// the JSON string "0000"; a numeric 0000 would count as failure.
							if ("0000".equals(object.get("resp_code"))) {
								CommonUtils.showToast(context, "认证成功");
								finish();
								loadingDialog.dismiss();

							}else {
								// On a non-success code the screen still closes, so the user must
								// reopen it to retry.
								CommonUtils.showToast(activity, "认证失败");
								loadingDialog.dismiss();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtils.showToast(activity, "认证失败");
						}
					}
					@Override
					public void onFailure(HttpException e, String s){
						Log.d(TAG, "e:" + e);
						Log.d(TAG, s);
						// A transport failure only shows a toast and leaves the screen open, so
						// the user can submit again.
						CommonUtils.showToast(activity, "认证失败");

					}
				});

	}

	/**
	 * Volley error listener that logs and dismisses the loading dialog without showing anything to
	 * the user.
	 */
	protected Response.ErrorListener errorListener1() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LogUtils.d(TAG, "errorListener");
				loadingDialog.dismiss();
			}
		};
	}

	/*------------------------------省份------------------------------------*/

	/**
	 * 获取省份
	 */
	public void getProvince() {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Asks the dictionary service for the Province category under the name "86"; the reply's
		// Province_86 array becomes the option list.
		params.addBodyParameter("dict_name", "86");// 请求的参数
		params.addBodyParameter("dict_category", "Province");

		httpUtils.send(HttpRequest.HttpMethod.POST, VolleyUrl.SERVER + "/dict.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d(TAG, "responseInfo:" + responseInfo.toString());
						Gson gson = new Gson();
						ProvinceBean province = gson.fromJson(responseInfo.result,
								ProvinceBean.class);

						// A new list is built on every fetch, so the positions clicked in the
						// popup always refer to the latest reply.
						list = new ArrayList<>();

						for (int i = 0; i < province.getProvince_86().size(); i++) {
							list.add(province.getProvince_86().get(i));
						}

						inflater = getLayoutInflater();
						lv = new ListView(VerifyIdentificationNoActivity.this);
						// The header row takes adapter position 0, which is why the click handlers
						// ignore 0 and read item position - 1.
						View tvHeader = inflater.inflate(
								R.layout.iv_header_province, null);
						lv.addHeaderView(tvHeader);
						lv.setDividerHeight(1);

						showPopWindow();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.d(TAG, "e:" + e);
						Log.d(TAG, s);

					}
				});
	}

	/**
	 * 获取省份的popupwindow
	 */
	private void showPopWindow() {

		ProvinceAdapter adapter = new ProvinceAdapter(inflater, list);
		lv.setAdapter(adapter);

		// The popup is as wide as the province row and 600 pixels tall; focusable lets it take key
		// and touch focus while it is shown.
		popWindow = new PopupWindow(lv, llOpeProvince.getWidth(), 600, true);
		popWindow.setAnimationStyle(R.anim.anim_pop);
		// 点击空白处时，隐藏掉pop窗口
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		// Returning false passes every touch on to the popup's normal handling, so nothing is
		// intercepted.
		popWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A background drawable must be set for a PopupWindow to close on outside touches; the
		// colour itself is nearly fully transparent.
		popWindow.setBackgroundDrawable(new ColorDrawable(0x000fffff));
		popWindow.showAsDropDown(llOpeProvince, 2, -5);//距离popwindow边框的距离

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				Log.d(TAG, "点击的position" + position);
				if (position != 0) {
					// Example: tapping position 3 selects list index 2, the third province
					// returned.
					openProviceSpinner.setText(list.get(position - 1).getTitle());
					openProviceSpinner.setTextColor(Color.parseColor("#353535"));
					provinceValue = list.get(position - 1).getValue();
					// Changing the province voids the old city, so cityId is cleared and the city
					// label returns to its grey placeholder.
					cityId = null;
					openCitySpinner.setText("请选择开户城市");
					openCitySpinner.setTextColor(Color.parseColor("#999999"));
					popWindow.dismiss();
				}
			}
		});
	}

	/*------------------------------银行------------------------------------*/

	/**
	 * 获取银行
	 */
	public void getBank(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The bank list request carries no parameters; the reply's bank_list array supplies the
		// options.
		httpUtils.send(HttpRequest.HttpMethod.POST, VolleyUrl.SERVER + "/bank.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.d(TAG, "responseInfo:银行::::::::::::::::::::::::" + responseInfo.result);
						Gson gson = new Gson();
						BankType bankBean = gson.fromJson(responseInfo.result,BankType.class);

						bankList = new ArrayList<>();
						// getBank_list() is copied whole, so a null list from an unexpected reply
						// would throw here, inside the callback.
						bankList.addAll(bankBean.getBank_list());
						inflater = getLayoutInflater();
						lv = new ListView(VerifyIdentificationNoActivity.this);
						View tvHeader = inflater.inflate(
								R.layout.iv_header_bank, null);
						lv.addHeaderView(tvHeader);
						lv.setDividerHeight(1);

						bankShowPopWindow();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.d(TAG, "e:" + e);
						Log.d(TAG, s);

					}
				});
	}

	/**
	 * 获取银行的popupwindow
	 */
	private void bankShowPopWindow() {
		BankTypeAdapter adapter = new BankTypeAdapter(inflater, bankList);
		lv.setAdapter(adapter);

		popWindow = new PopupWindow(lv, llOpenBank.getWidth(), 600, true);
		popWindow.setAnimationStyle(R.anim.anim_pop);
		// 点击空白处时，隐藏掉pop窗口
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popWindow.setBackgroundDrawable(new ColorDrawable(0x000fffff));
		// Unlike the province and city popups, this one is shown with no x/y offset.
		popWindow.showAsDropDown(llOpenBank);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long l) {
				Log.d(TAG, "点击的position" + position);
				if (position != 0) {
					openbank.setText(bankList.get(position - 1).getTitle());//点击某个列表项后，获取其数据
					openbank.setTextColor(Color.parseColor("#353535"));
					// bankId keeps the server value, not the displayed title, and is later sent as
					// parent_bank_id.
					bankId = bankList.get(position - 1).getValue();

					popWindow.dismiss();
				}
			}
		});
	}

	/*------------------------------城市------------------------------------*/

	/**
	 * 获取城市
	 */
	public void getCity(String provinceValue){
		Log.d(TAG, provinceValue);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The province value picked in showPopWindow is the only request parameter; the reply's
		// city_list fills the popup.
		params.addBodyParameter("dict_name", provinceValue);// 请求的参数

		httpUtils.send(HttpRequest.HttpMethod.POST, VolleyUrl.SERVER + "/city.do",params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.d(TAG, "responseInfo:城市:::::::::::::::::::::::::" + responseInfo.result);
						Gson gson = new Gson();
						CityBean cityBean = gson.fromJson(responseInfo.result,CityBean.class);


						cityList = new ArrayList<>();
						Log.d(TAG, "cityBean.getCity_list():" + cityBean.getCity_list());
						cityList.addAll(cityBean.getCity_list());
						Log.d(TAG, "cityList.size():" + cityList.size());

						inflater = getLayoutInflater();
						lv = new ListView(VerifyIdentificationNoActivity.this);
						// No divider height is set for the city list, so it keeps the ListView
						// default.
						View tvHeader = inflater.inflate(R.layout.iv_header_city, null);
						lv.addHeaderView(tvHeader);

						cityPopWindow();
					}
					@Override
					public void onFailure(HttpException e, String s) {
						Log.d(TAG, "e:" + e);
						Log.d(TAG, s);

					}
				});
	}

	/**
	 * 获取城市的popupwindow
	 */
	private void cityPopWindow() {
		CityAdapter adapter = new CityAdapter(inflater, cityList);
		lv.setAdapter(adapter);

		popWindow = new PopupWindow(lv, llOpenCity.getWidth(), 600, true);
		popWindow.setAnimationStyle(R.anim.anim_pop);
		// 点击空白处时，隐藏掉pop窗口
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popWindow.setBackgroundDrawable(new ColorDrawable(0x000fffff));
		popWindow.showAsDropDown(llOpenCity, 2, -5);//距离popwindow边框的距离

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long l) {
				Log.d(TAG, "点击的position" + position);
				if (position != 0) {
					openCitySpinner.setText(cityList.get(position - 1).getTitle());
					openCitySpinner.setTextColor(Color.parseColor("#353535"));
					// cityId is sent as city_id by checkID and is the value the submit handler
					// checks for.
					cityId = cityList.get(position - 1).getValue();
					Log.d(TAG, "_____________________" + cityId);

					popWindow.dismiss();
				}
			}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ll_open_province:
				Log.d(TAG, "dianji ");
				// The soft keyboard is hidden first so it cannot cover the popup that opens once
				// the request returns.
				CommonUtils.hideSoftKeybord(this);
				getProvince();
				break;
			case R.id.ll_open_city:
				// With no province chosen yet, tapping the city row does nothing and shows no
				// message.
				if (provinceValue != null) {
					CommonUtils.hideSoftKeybord(this);
					getCity(provinceValue);
					Log.d(TAG, "dianji2");
				}

				break;
			case R.id.ll_open_bank:
				CommonUtils.hideSoftKeybord(this);
				Log.d(TAG, "bank");
				getBank();
				break;

		}
	}

	/**
	 * 验证信息填写合法性
	 */
	private void judgeInfo() {
		// Only the first failing field gets an error mark; the ID format is checked only when both
		// fields have text.
		if (TextUtils.isEmpty(check_idcard_name.getText())) {
			check_idcard_name.setError("输入不能为空");
		} else if (TextUtils.isEmpty(check_idcard_account.getText())) {
			check_idcard_account.setError("输入不能为空");
		} else if (!CommonUtils.checkIdCard(check_idcard_account.getText()
				.toString())) {
			check_idcard_account.setError("身份证号码格式不合法");
		} else {
			realname = check_idcard_name.getText().toString();
			idcard = check_idcard_account.getText().toString();

			launchWebActivityRegister();

		}
	}

	private void getlogin() {
		LogUtils.v(TAG, "刷新用户信息");
		// The shared loadingDialog from BaseActivity is shown here and dismissed in
		// responseGetLogin.
		CommonUtils.createLoadingDialog(context, loadingDialog, "刷新信息").show();
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The background thread waits two seconds before asking for the customer record
				// under the get_customer command.
				SystemClock.sleep(2000);
				// The customer id is read from AppState.login on this thread, so a logged-in
				// customer must exist.
				executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
						new EncodeParams().add("customer_id", "" + AppState.login.getCustomer().getId()).build("get_customer"),
						responseGetLogin(), errorListener()));
			}

		}.start();
	}

	private Response.Listener<JSONObject> responseGetLogin() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				loadingDialog.dismiss();
				LogUtils.v(TAG, "login" + response);
				// A null response keeps the old cached login, but the screen closes in either
				// case.
				if (response != null) {
					Login login = mGson.fromJson(
							response.toString(), Login.class);
					// Replacing AppState.login shares the refreshed customer data with every
					// screen that reads it.
					AppState.login = login;
					LogUtils.v(TAG, "刷新后执行");
				}
				finish();
			}
		};
	}

	private void launchWebActivityRegister() {
		Intent intent = new Intent(context,
				WebActivityRegister.class);
		// Uses the logged-in customer's mobile, not the mobile field taken from the Intent.
		String params = new ParamBuildUtils().add("cmd", "appRegister").add(
				"id_card", idcard).add("name", realname)
				.add("mobile", AppState.login.getCustomer().getMobile())
				.build();
		LogUtils.v(TAG, params);
		intent.putExtra("params", params);
		// Request code 1 is never checked; onActivityResult reacts to every result.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.v(TAG, "getLogin");
		// The login refresh runs whatever the request code, result code or data, and it ends by
		// closing this screen.
		getlogin();
	}



}

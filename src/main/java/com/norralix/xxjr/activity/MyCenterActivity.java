/*
 * Shows the logged-in customer's account screen. On creation it reads the customer from AppState
 * and sends two requests: one for the account figures and one for the bank list. The account
 * response fills four TextViews and stores the available amount in myAmmount, which later clicks
 * forward to other screens. Pull-to-refresh and certain activity results send the account request
 * again, and its listeners stop the refresh indicator. Clicks open recharge, withdraw, bill,
 * product and other screens, and the rookie-experience row first fetches a product list and opens
 * its first entry.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewExtend;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.fragment.SettingFragment;
import com.norralix.xxjr.model.BankList;
import com.norralix.xxjr.model.Login;
import com.norralix.xxjr.model.MyAccount;
import com.norralix.xxjr.model.ProductList;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.RequestManager;
import com.norralix.xxjr.volley.VolleyUrl;

import java.text.NumberFormat;
import java.util.Map;

public class MyCenterActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ScrollView>, View.OnClickListener {


	/**
	 * Indexed views: 0 earnings, 1 amount, 2 fa, 3 freeze. responseMyAccount writes them by these
	 * indexes, so the array order in initView must stay the same.
	 */
	private TextView[] textViews;
	private static final String TAG = "MyCenterActivity";
	/**
	 * RECHARGE and WITHDRAW are sent as the "STATE" extra so RechargeWithdrawActivity knows which
	 * mode the user picked.
	 */
	public static final int RECHARGE = 1;
	public static final int WITHDRAW = 2;
	private TextView safePointView;
	/**
	 * Available amount as a string, written by responseMyAccount and forwarded in the recharge,
	 * withdraw and bill intents. It is null until the first account response arrives, so an
	 * earlier click forwards null.
	 */
	private String myAmmount;
	private TextView tvUserName;
	private ScrollView mycenter_empty;
	private ProgressBar progressView;
	/**
	 * Static, so the value is shared by all instances; initProgress resets it to 1 before
	 * counting.
	 */
	private static int safePoint = 1;
	private Button congziView;
	private Login loginData;
	private PullToRefreshScrollViewExtend pullToRefreshView;
	private Gson mGson = new Gson();
	NumberFormat currency = NumberFormat.getCurrencyInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center);
		setActionBar(getActionBar(), "我的账户", R.drawable.go_back, R.drawable.go_menu_1);
		initRefresh();
		initView();
		// The account request is sent only if the string form of the account id passes the isNull
		// check; the bank list below is gated the same way on the customer id.
		if (CommonUtils.isNull(String.valueOf(AppState.login.getCustomer().getAccountId()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			getAccount(AppState.login.getCustomer().getAccountId());
		}
		if (CommonUtils.isNull(String.valueOf(AppState.login.getCustomer().getId()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			getBankList(AppState.login.getCustomer().getId());
		}

	}

	@Override
	protected void onclickRight() {
		Intent intent = new Intent(this, SettingFragment.class);
		// Request code 3 is matched in onActivityResult, where result code 2 closes this screen as
		// well.
		startActivityForResult(intent, 3);

	}

	@Override
	protected void onclickLeft() {
		finish();

	}

	private void initRefresh() {
		// 获取 pullToRefreshScrollExtend
		pullToRefreshView = (PullToRefreshScrollViewExtend) findViewById(R.id.mycenter_pull_refresh_view);
		// 添加刷新监听
		pullToRefreshView.setOnRefreshListener(this);
	}

	private void initView() {
		textViews = new TextView[] {
				(TextView) findViewById(R.id.mycenter_epd),
				(TextView) findViewById(R.id.mycenter_amount),
				(TextView) findViewById(R.id.mycenter_fa),
				(TextView) findViewById(R.id.mycenter_freeze) 
				};
		findViewById(R.id.mycenter_amount_layout).setOnClickListener(this);
		findViewById(R.id.mycenter_fa_layout).setOnClickListener(this);
		findViewById(R.id.mycenter_freeze_layout).setOnClickListener(this);
		findViewById(R.id.mycenter_congzi).setOnClickListener(this);
		findViewById(R.id.mycenter_tixian).setOnClickListener(this);
		findViewById(R.id.mycenter_suhui).setOnClickListener(this);
		findViewById(R.id.ll_center_pangyingdai).setOnClickListener(this);
		findViewById(R.id.ll_center_guquansimu).setOnClickListener(this);
		findViewById(R.id.ll_center_chengyinjijin).setOnClickListener(this);
		findViewById(R.id.ll_center_wodehongbao).setOnClickListener(this);
		findViewById(R.id.mycenter_suhui).setOnClickListener(this);
		findViewById(R.id.go_account_managent).setOnClickListener(this);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvUserName.setText(AppState.getUserName(this));
		mycenter_empty = (ScrollView) findViewById(R.id.mycenter_empty);
		findViewById(R.id.ll__rookie_experience).setOnClickListener(this);
	}

	/**
	 * Starts at 1 and adds one for each of eAuthen, idAuthen and mAuthen that equals 1, plus one
	 * for a non-empty mobile, so the score is 1 to 5. The percentage uses integer division by 6: a
	 * score of 3 gives 50, and 5 gives 83.
	 */
	private void initProgress() {
		safePoint = 1;
		if (AppState.login.getCustomer().geteAuthen() == 1)
			safePoint++;
		if (AppState.login.getCustomer().getIdAuthen() == 1)
			safePoint++;
		if (AppState.login.getCustomer().getmAuthen() == 1)
			safePoint++;
		if (!TextUtils.isEmpty(AppState.login.getCustomer().getMobile()))
			safePoint++;
		progressView.setProgress(safePoint * 100 / 6);
		safePointView.setText(safePoint * 100 / 6 + "%");
	}

	// ----我的账户请求 start---

	private void getAccount(final int amountId) {
		// The request is queued together with this activity as its second argument.
		RequestManager.addRequest(new GsonRequest<MyAccount>(MyAccount.class,
				responseMyAccount(), errorMyAccount()) {
			@Override
			protected Map<String, String> getParams() {
				// The parameters are built when Volley sends the request. amountId is final so the
				// anonymous subclass can capture it.
				return new EncodeParams()
						.add("account_id", amountId + "")
						.build(VolleyUrl.GETACCOUNT);
			}
		}, this);
	}

	private Response.Listener<MyAccount> responseMyAccount() {
		return new Response.Listener<MyAccount>() {
			@Override
			public void onResponse(MyAccount response) {
				LogUtils.e("MyCenterActivitythis", new Gson().toJson(response));
				if (response != null) {
					// Each field is written only if its string form passes isNull. Otherwise that
					// view keeps its previous text, so a refresh never blanks a figure.
					if (CommonUtils.isNull(String.valueOf(response.getAccount()))) {
						LogUtils.d(TAG, "为空了");
					} else {
						if (CommonUtils.isNull(String.valueOf(response.getAccount().getEarnings()))) {
							LogUtils.d(TAG, "为空了");
						} else {
							textViews[0].setText( FormateUtil.formatMoney(Double.valueOf(response.getAccount().getEarnings())));
						}

						// The amount is shown without formatMoney and is also kept in myAmmount
						// for the click handlers.
						textViews[1].setText(response.getAccount().getAmount()+"");
						myAmmount = String.valueOf(response.getAccount().getAmount());
						
						if (CommonUtils.isNull(String.valueOf(response.getAccount().getFa()))) {
							LogUtils.d(TAG, "为空了");
						} else {
							textViews[2].setText(FormateUtil.formatMoney(Double.valueOf(response.getAccount().getFa())));
						}
						if (CommonUtils.isNull(String.valueOf(response.getAccount().getFreeze()))) {
							LogUtils.d(TAG, "为空了");
						} else {
							textViews[3].setText(FormateUtil.formatMoney(Double.valueOf(response.getAccount().getFreeze())));
						}

					}
				} else {
					CommonUtils.showToast(activity, "获取个人信息失败，请刷新");
				}
				// The refresh indicator is stopped whether or not the response is null.
				pullToRefreshView.onRefreshComplete();
			}
		};
	}

	protected Response.ErrorListener errorMyAccount() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.d(TAG, "errorListener");
				// The error path also stops the indicator, so a failed pull-to-refresh does not
				// keep spinning.
				pullToRefreshView.onRefreshComplete();
			}
		};
	}

	// ----我的账户请求 end ---

	// --提现银行卡请求 start--

	private void getBankList(final int customId) {
		RequestManager.addRequest(new GsonRequest<BankList>(BankList.class,
				responseBankList(), errorBankList()) {
			@Override
			protected Map<String, String> getParams() {
				// query_flag and page_index are fixed at 1, so only the first page of cards is
				// asked for.
				return new EncodeParams()
						.add("customer_id", customId + "")
						.add("query_flag", "1")
						.add("page_index", "1")
						.build(VolleyUrl.GETBANKLIST);
			}
		}, this);
	}

	private Response.Listener<BankList> responseBankList() {
		return new Response.Listener<BankList>() {
			@Override
			public void onResponse(BankList response) {
				// The bank list is only logged; nothing is stored or shown from it.
				LogUtils.e(TAG, new Gson().toJson(response));

			}
		};
	}

	protected Response.ErrorListener errorBankList() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.d(TAG, "errorListener");
			}
		};
	}

	// --提现银行卡请求 end ---

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home closes the screen, and the item is still passed to super afterwards.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		LogUtils.v(TAG, "点击事件");
		Intent intent;
		switch (v.getId()) {
		// 充值
		case R.id.mycenter_congzi: 
			intent = new Intent(this, RechargeWithdrawActivity.class);
			// myAmmount may still be null if the account response has not arrived yet.
			intent.putExtra("myAmmount", myAmmount);
			intent.putExtra("STATE", RECHARGE);
			startActivity(intent);
			break;
		// 提現
		case R.id.mycenter_tixian:
			intent = new Intent(this, RechargeWithdrawActivity.class);
			intent.putExtra("myAmmount", myAmmount);
			intent.putExtra("STATE", WITHDRAW);
			startActivity(intent);
			break;
		// 账户管理
		case R.id.go_account_managent:
			intent = new Intent(this, AccountManagmentActivity.class);
			// Request code 1 lets onActivityResult tell this screen's result apart from the
			// settings screen's result (code 3).
			startActivityForResult(intent, 1);
			break;
		// 新手体验标
		case R.id.ll__rookie_experience:
			LogUtils.v("responseListener", "调用suru");
			getProductList();
			break;
		// 可用金额
		case R.id.mycenter_amount_layout:
			intent = new Intent(this, MyBillActivity.class);
			intent.putExtra("myAmmount", myAmmount);
			startActivity(intent);
			break;

		// 盘赢贷
		case R.id.ll_center_pangyingdai:
			CommonUtils.launchActivity(this, MyPanYingDaiActivity.class);
			break;
		// 股权私募
		case R.id.ll_center_guquansimu:
			CommonUtils.launchActivity(this, MyGuQuanSiMuActivity.class);
			break;
		// 宿惠
		case R.id.mycenter_suhui:
			intent = new Intent();
			intent.setClass(this, PopMenuActivity.class);
			startActivity(intent);
			// Plays the pop-menu enter animation with no exit animation for this screen.
			overridePendingTransition(R.anim.pop_menu_enter, 0);
			break;
		// 成引基金
		case R.id.ll_center_chengyinjijin:
			CommonUtils.launchActivity(this, MyChengYinJiJInActivity.class);
			break;
		// 我的红包
		case R.id.ll_center_wodehongbao:
			CommonUtils.launchActivity(this, MyHongBaoActivity.class);
			break;

		}

	}

	private void getProductList() {
		// Sent through executeRequest rather than RequestManager.addRequest, and nothing is shown
		// until responseListener runs.
		executeRequest(new GsonRequest<ProductList>(ProductList.class,
				responseListener(), errorListener()) {
			@Override
			protected Map<String, String> getParams() {
				// type and category_id are both 3, and only the first page is asked for.
				return new EncodeParams().add("query_flag", "1")
						.add("page_index", "1")
						.add("type", String.valueOf(3))
						.add("category_id", "3")
						.build(VolleyUrl.NOVICE_LIST);
			}
		});
	}

	private Response.Listener<ProductList> responseListener() {
		return new Response.Listener<ProductList>() {
			@Override
			public void onResponse(ProductList response) {

				Intent intent;
				// A screen opens only when the list is non-empty. The first loan's id is passed as
				// LOAN_ID along with IS_HONG and ZRTYPE 3; an empty list does nothing.
				if (response.getLoanList().size() > 0) {
					intent = new Intent(MyCenterActivity.this, ProductDetailActivity.class);
					LogUtils.v("response.getLoan_list().get(0).getId())", ""+ response.getLoanList().get(0).getId());
					intent.putExtra("LOAN_ID", response.getLoanList().get(0).getId());
					LogUtils.v("zrb","MyCenterActivity:3");
					intent.putExtra("IS_HONG", true);
					intent.putExtra("ZRTYPE", 3);
					startActivity(intent);

				}

			}
		};
	}

	@Override
	public void finish() {
		super.finish();
		// Every path that calls finish, including the back handlers and the result handling, plays
		// the left_out exit animation.
		overridePendingTransition(0, R.anim.left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.v(TAG, requestCode + "" + resultCode);
		// The order of checks matters. Request 3 with result 2 closes this screen. Any other
		// request with result 2 reloads the account, so request 1 with result 2 also reloads. Only
		// request 1 with result 5 reaches the last branch.
		if (requestCode == 3 && resultCode == 2) {
			finish();
		}else if (resultCode == 2) {
			getAccount(AppState.login.getCustomer().getAccountId());
		}
		//从账户管理界面返回时，返回码为5.此时调用此Activity的Activity也需要返回
		else if(requestCode == 1 && resultCode == AccountManagmentActivity.BACKE_LOGIN){
			// Passing 5 on makes the caller of this screen close too, as the account management
			// screen did for this one.
			setResult(AccountManagmentActivity.BACKE_LOGIN);
			finish();
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The pull gesture reloads only the account figures, not the bank list.
		getAccount(AppState.login.getCustomer().getAccountId());

	}

}

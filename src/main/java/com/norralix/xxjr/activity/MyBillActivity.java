/*
 * Shows the account balance passed in by the caller and a paged list of bill entries loaded from
 * the server. Two buttons open RechargeWithdrawActivity. Paging runs through the list's refresh
 * and load-more callbacks, which set the page number and two flags. getMyBill sends the page
 * number, and the response listener reads the flags to decide between replacing and appending rows
 * in the list it shares with the adapter. Only the STATE 1 launch waits for a result, and a result
 * code of 2 closes this screen as well.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.MyBillAdapter;
import com.norralix.xxjr.model.BidUser;
import com.norralix.xxjr.model.MyBill;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyBillActivity extends BaseActivity implements
		LJListView.IXListViewListener, AbsListView.OnScrollListener, View.OnClickListener {
	private static final String TAG = "MyBillActivity";
	private LJListView mListView;
	private MyBillAdapter myBillAdapter;
	private List<BidUser> list;
	private TextView balance;
	private View freshFailedView;
	private View listEmptyView;
	/**
	 * Balance text from the caller's myAmmount extra; it is shown as given and forwarded unchanged
	 * to RechargeWithdrawActivity.
	 */
	private String myAmmount;
	private LinearLayout mycenter_congzi, mycenter_tixian;

	/* 页数 */
	private int page = 1;

	/**
	 * Set by onRefresh or onLoadMore: isrefresh makes a non-empty response clear old rows, and
	 * isloadmore makes an empty one roll the page back.
	 */
	private boolean isrefresh = true;
	private boolean isloadmore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myAmmount = getIntent().getStringExtra("myAmmount");
		setContentView(R.layout.activity_my_bill);
		setActionBar(getActionBar(), "账户余额");
		initViews();
		// Runs after initViews so the list, adapter and balance view exist; the balance text is
		// set from the extra without waiting for the request.
		mListView.onFresh();
		balance.setText(myAmmount);

		findViewById(R.id.btn_bar).setVisibility(View.GONE);

	}

	@Override
	protected void onclickLeft() {
		finish();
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

	private void initViews() {
		mycenter_congzi = (LinearLayout) findViewById(R.id.mycenter_congzi);
		mycenter_tixian = (LinearLayout) findViewById(R.id.mycenter_tixian);
		mycenter_congzi.setOnClickListener(this);
		mycenter_tixian.setOnClickListener(this);
		mListView = (LJListView) findViewById(R.id.mybill_xListView);
		// Load-more stays off until the first non-empty page arrives and turns it on.
		mListView.setPullLoadEnable(false, "");
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(false);
		mListView.setDivider(this.getResources().getDrawable(R.drawable.transparent));
		mListView.setDividerHeight(10);
		list = new ArrayList<BidUser>();
		// The adapter keeps this list object, so rows change by mutating it and calling
		// notifyDataSetChanged.
		myBillAdapter = new MyBillAdapter(getLayoutInflater(), list);
		mListView.setAdapter(myBillAdapter);
		balance = (TextView) findViewById(R.id.mycenter_epd_bill);
		freshFailedView = getLayoutInflater().inflate(R.layout.refresh_failed,
				null);
		listEmptyView = getLayoutInflater().inflate(R.layout.list_empty, null);
		((ViewGroup) mListView.getParent()).addView(freshFailedView);
		((ViewGroup) mListView.getParent()).addView(listEmptyView);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}

		});
	}

	/* 下拉刷新数据 */
	@Override
	public void onRefresh() {
		mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
		isrefresh = true;
		isloadmore = false;
		// Back to page 1 with isrefresh set, so the next non-empty response replaces all rows.
		page = 1;
		getMyBill();
	}

	/* 加载多条数据 */
	@Override
	public void onLoadMore() {
		isrefresh = false;
		isloadmore = true;
		// The page is advanced before sending; an empty answer steps it back.
		page++;
		getMyBill();
	}

	/* 获取时间 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	// 获取我的账单
	private void getMyBill() {
		listEmptyView.setVisibility(View.GONE);
		freshFailedView.setVisibility(View.GONE);
		executeRequest(new GsonRequest<MyBill>(MyBill.class, responseListener(),
				errorListener()) {
			@Override
			protected Map<String, String> getParams() {
				// page is read when the request asks for its parameters, so it carries the value
				// just set by the callback; f is always sent as 2.
				return new EncodeParams().add("query_flag", "1")
						.add("page_index", "" + page)
						.add("account_id", "" + AppState.login.getCustomer().getAccountId())
						.add("f", "2")
						.build(VolleyUrl.QUERYBILL);
			}
		});
	}

	/* 数据的获取 */
	private Response.Listener<MyBill> responseListener() {
		return new Response.Listener<MyBill>() {
			public void onResponse(MyBill response) {
				LogUtils.i(TAG, new Gson().toJson(response));
				// Non-empty page: clear first on refresh, append otherwise, and enable loading
				// more.
				if (response.getBill_list().size() > 0) {
					if (isrefresh) {
						list.clear();
					}
					mListView.setPullLoadEnable(true,"查看更多");
					list.addAll(response.getBill_list());
					myBillAdapter.notifyDataSetChanged();
				} else {
					if (isrefresh) {
						list.clear();
						myBillAdapter.notifyDataSetChanged();
					}
					freshFailedView.setVisibility(View.GONE);
					// listEmptyView appears only while the adapter is empty, so an empty load-more
					// page leaves earlier rows visible.
					mListView.setEmptyView(listEmptyView);
					if (isloadmore) {
						// Example: page was raised to 4 and came back empty, so it drops to 3 and
						// the next load-more requests page 4 again.
						page--;
						LogUtils.e(TAG, page + "页");
						mListView.setPullLoadEnable(true,"没有更多数据");
					}

					listEmptyView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mListView.onFresh();
						}

					});

				}
				// After the refresh time is saved under TAG, both indicators are stopped,
				// whichever branch ran.
				AppState.setRefreshTime(activity, TAG);
				LogUtils.v(TAG, "responseListener");
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		};
	}

	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.d(TAG, "errorListener"
						+ error.getLocalizedMessage());
				// A failed load-more steps the page back; both indicators are stopped.
				if (isloadmore && !isrefresh) {
					page--;
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		};
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycenter_congzi:
			// 充值
			Intent intent1 = new Intent(MyBillActivity.this,RechargeWithdrawActivity.class);
			// STATE 1 is started for a result with request code 0, so onActivityResult can close
			// this screen afterwards; STATE 2 below is started without one.
			intent1.putExtra("myAmmount", myAmmount);
			intent1.putExtra("STATE", 1);
			startActivityForResult(intent1, 0);
			break;
		case R.id.mycenter_tixian:
			// 提现
			Intent intent = new Intent(MyBillActivity.this,RechargeWithdrawActivity.class);
			intent.putExtra("myAmmount", myAmmount);
			intent.putExtra("STATE", 2);
			startActivity(intent);
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the result code is checked: 2 finishes this activity, any other value keeps it
		// open, and the request code is ignored.
		switch(resultCode){
		case 2:
			finish();

			break;
		default:
				break;
		}
	}
}

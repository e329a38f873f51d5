/*
 * Shows a paged list of the user's bids fetched from the server, in one of two modes picked by the
 * STATUS intent extra. The list's pull-to-refresh and load-more callbacks set two paging flags and
 * the page number, then call getMyBid. getMyBid sends a request whose parameters read those
 * fields. The response listener uses the same flags to decide whether to replace or append rows in
 * the list the adapter shows. Failure, loading and empty views are added next to the list in its
 * parent.
 */
package com.norralix.xxjr.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.MyBidAdapter;
import com.norralix.xxjr.model.Bid;
import com.norralix.xxjr.model.MyBid;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyBidActivity extends BaseActivity implements
		LJListView.IXListViewListener, AbsListView.OnScrollListener {
	/**
	 * Also the key under which the refresh time is stored, so both STATUS modes share one
	 * timestamp.
	 */
	private static String TAG = "MyBidActivity";
	private LJListView mListView;
	private MyBidAdapter MyBidAdapter;
	private List<Bid> list;
	ActionBar actionBar;
	/**
	 * Value of the STATUS extra, 0 when absent; it picks the title, is handed to the adapter and
	 * is sent as the status parameter.
	 */
	int status;

	private View freshFailedView;
	private View listLoadingView;
	private View listEmptyView;

	/* 页数 */
	private int page = 1;

	/**
	 * isrefresh makes a non-empty response clear old rows first; isloadmore makes an empty
	 * response roll the page back. Each callback sets exactly one of them.
	 */
	private boolean isrefresh = true;
	private boolean isloadmore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bid);
		// Read before initActionbar and initViews because both depend on status.
		status = getIntent().getIntExtra("STATUS", 0);
		initActionbar();
		initViews();
		// Runs after initViews so the list, adapter and listener already exist when the first load
		// starts.
		mListView.onFresh();
	}

	private void initActionbar() {
		actionBar = this.getActionBar();
		actionBar.setTitle(status == 0 ? "冻结资金" : "我的投资");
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
		mListView = (LJListView) findViewById(R.id.mybid_xListView);
		// Load-more stays off until a non-empty page arrives and the response listener turns it
		// on.
		mListView.setPullLoadEnable(false, "");
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(false);
		mListView.setDivider(this.getResources().getDrawable(R.drawable.transparent));
		mListView.setDividerHeight(20);
		list = new ArrayList<Bid>();
		// The adapter holds this same list object, so responses change its rows by mutating the
		// list and then notifying the adapter.
		MyBidAdapter = new MyBidAdapter(getLayoutInflater(), list,status);
		mListView.setAdapter(MyBidAdapter);
		freshFailedView = getLayoutInflater().inflate(R.layout.refresh_failed,
				null);
		listLoadingView = getLayoutInflater()
				.inflate(R.layout.loading_list, null);
		listEmptyView = getLayoutInflater().inflate(R.layout.list_empty, null);
		((ViewGroup) mListView.getParent()).addView(freshFailedView);
		((ViewGroup) mListView.getParent()).addView(listLoadingView);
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
		// Resetting page to 1 with isrefresh set makes the next non-empty response replace every
		// row.
		mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
		isrefresh = true;
		isloadmore = false;
		page = 1;
		getMyBid();
	}

	/* 加载多条数据 */
	@Override
	public void onLoadMore() {
		isrefresh = false;
		isloadmore = true;
		// The page is advanced before the request is sent; an empty answer undoes this in the
		// response listener.
		page++;
		getMyBid();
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

	// 获取我的投资
	private void getMyBid() {
		// Hide the empty and failure views left from the previous request before sending a new
		// one.
		listEmptyView.setVisibility(View.GONE);
		freshFailedView.setVisibility(View.GONE);
		executeRequest(new GsonRequest<MyBid>(MyBid.class, responseListener(),
				errorListener()) {
			@Override
			protected Map<String, String> getParams() {
				// page and status are read when the request asks for its parameters, so they carry
				// the values just set by onRefresh or onLoadMore.
				return new EncodeParams().add("query_flag", "1")
						.add("page_index", "" + page)
						.add("status", "" + status)
						.add("account_id", "" + AppState.login.getCustomer().getAccountId())
						.build(VolleyUrl.QUERYBID);
			}
		});
	}

	/* 数据的获取 */
	private Response.Listener<MyBid> responseListener() {
		return new Response.Listener<MyBid>() {
			public void onResponse(MyBid response) {
				LogUtils.i(TAG, new Gson().toJson(response));
				// Non-empty page: on refresh the old rows are cleared first, otherwise the new
				// rows are appended.
				if (response.getBid_list().size() > 0) {
					if (isrefresh) {
						list.clear();
					}
					listLoadingView.setVisibility(View.GONE);
					mListView.setPullLoadEnable(true,"查看更多");
					list.addAll(response.getBid_list());
					MyBidAdapter.notifyDataSetChanged();
				} else {
					if (isrefresh) {
						list.clear();
						MyBidAdapter.notifyDataSetChanged();
					}

					listLoadingView.setVisibility(View.GONE);
					freshFailedView.setVisibility(View.GONE);
					// The list shows listEmptyView only while the adapter has no rows, so an empty
					// load-more page keeps the rows already shown.
					mListView.setEmptyView(listEmptyView);
					if (isloadmore) {
						// Example: pages 1 and 2 are shown, page 3 comes back empty, so page
						// returns to 2 and the next load-more asks for page 3 again.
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
				// The refresh time is saved under TAG and both indicators are stopped, whichever
				// branch ran.
				AppState.setRefreshTime(activity, TAG);
				LogUtils.d(TAG, "responseListener");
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
				// A failed request hides the loading view, undoes a load-more page advance and
				// stops both indicators.
				listLoadingView.setVisibility(View.GONE);
				if (isloadmore) {
					page--;
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		};
	}

	@Override
	public String getActivityName() {
		// Appends status, for example MyBidActivity0 or MyBidActivity1, so each mode reports its
		// own name.
		return TAG+status;
	}
}

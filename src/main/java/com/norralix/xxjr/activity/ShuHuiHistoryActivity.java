/*
 * Shows the user's redemption history as a paged list, fetched by POST to VolleyUrl.TRANSFER with
 * status 13 and query_flag 1. Pulling down calls onRefresh, which resets to page 1. Pulling up
 * calls onLoadMore, which moves to the next page. Both go through getShuHhuiHistory, and the
 * shared response listener uses isrefresh and isloadmore to decide whether to replace the rows or
 * roll back the page. list is the same object the adapter holds, so it is changed in place and the
 * adapter notified. onCreate calls mListView.onFresh() only after init has attached the listeners.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.ShuHuiHistoryAdapter;
import com.norralix.xxjr.model.ProductList;
import com.norralix.xxjr.utils.ACache;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShuHuiHistoryActivity extends BaseActivity implements LJListView.IXListViewListener,
		AbsListView.OnScrollListener {

	private String TAG = "ShuHuiHistoryActivity";

	private LayoutInflater inflater;
	private LJListView mListView;
	private ACache mCache;
	/**
	 * Shared with shuHuiHistoryAdapter. Reassigning it would leave the adapter showing a stale
	 * list.
	 */
	List<ProductList.LoanListEntity> list;
	/**
	 * One-based page index, sent as page_index.
	 */
	private int page = 1;
	Gson mGson = new Gson();
	private boolean isPrepared = false;
	private View freshFailedView, listLoadingView, listEmptyView;

	private ShuHuiHistoryAdapter shuHuiHistoryAdapter;

	/**
	 * Set in pairs by onRefresh (true/false) and onLoadMore (false/true). The response listener
	 * reads them.
	 */
	private boolean isrefresh = true;
	private boolean isloadmore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chenggu_product);
		setActionBar(getActionBar(), "赎回历史");
		init();
		mListView.onFresh();
	}

	private void init() {
		mCache = ACache.get(this);
		inflater = getLayoutInflater();
		mListView = (LJListView) findViewById(R.id.tyb_xListView_chenggu);
		mListView.setPullLoadEnable(true, null);
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(false);
		mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
		mListView.setDividerHeight(20);
		list = new ArrayList<ProductList.LoanListEntity>();

		shuHuiHistoryAdapter = new ShuHuiHistoryAdapter(inflater, list);
		mListView.setAdapter(shuHuiHistoryAdapter);

		freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
		listLoadingView = inflater.inflate(R.layout.loading_list, null);
		listEmptyView = inflater.inflate(R.layout.list_empty, null);

		((ViewGroup) mListView.getParent()).addView(freshFailedView);
		((ViewGroup) mListView.getParent()).addView(listLoadingView);
		((ViewGroup) mListView.getParent()).addView(listEmptyView);

		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a data row, so rows are offset by one: position 3 opens
				// list.get(2).
				if (position >= 1) {
					Intent intent = new Intent(ShuHuiHistoryActivity.this, ProductDetailActivity.class);
					intent.putExtra("LOAN_ID", list.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});

	}

	private void getShuHhuiHistory() {
		executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
				new EncodeParams().add("account_id", "" + AppState.login.getCustomer().getAccountId())
						.add("query_flag", "1").add("page_index", String.valueOf(page))
						.add("status", "13").build(VolleyUrl.TRANSFER), responseShuHhuiHistory(),
				listErrorListener()));
	}

	private Response.ErrorListener listErrorListener() {
		final Response.ErrorListener base = errorListener();
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed load-more undoes the page++ from onLoadMore.
				if (isloadmore) {
					page--;
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
				base.onErrorResponse(error);
			}
		};
	}

	// 获取到服务器的赎回历史数据
	private Response.Listener<JSONObject> responseShuHhuiHistory() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtils.v(TAG, "responseZhuanRangShuHui==>  ：" + response);
				ProductList productList = mGson.fromJson(response.toString(), ProductList.class);
				LogUtils.v(TAG, "responseMyPanYingDai==>Size==>   ：" + productList.getLoanList().size());

				// A non-empty page is appended, after clearing the old rows only on refresh. A
				// refresh that returns rows therefore replaces everything, and load-more appends.
				if (productList.getLoanList().size() > 0) {
					// 在删除原有的缓存数据后设置分页数据
					if (isrefresh) {
						list.clear();
					}
					mListView.setPullLoadEnable(true, "查看更多");
					list.addAll(productList.getLoanList());
					shuHuiHistoryAdapter.notifyDataSetChanged();
				} else {
					listLoadingView.setVisibility(View.GONE);
					freshFailedView.setVisibility(View.GONE);
					mListView.setEmptyView(listEmptyView);
					// An empty page on load-more rolls page back. If page 3 is empty, page returns
					// to 2, so the next pull-up asks for page 3 again. An empty refresh keeps page
					// at 1 and clears the old rows from list.
					if (isrefresh) {
						list.clear();
						shuHuiHistoryAdapter.notifyDataSetChanged();
					}
					if (isloadmore) {
						page--;
						LogUtils.e(TAG, page + "页");
						mListView.setPullLoadEnable(true, "没有更多数据");
					}
				}

				// Stores the refresh time under TAG. onRefresh and onScrollStateChanged read it
				// back to show the last refresh time.
				AppState.setRefreshTime(activity, TAG);
				// 设置刷新
				LogUtils.d(TAG, "responseListener");
				// Both indicators are stopped whichever kind of load is running.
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
	protected void onclickLeft() {
		super.onclickLeft();
		finish();
	}

	@Override
	protected void onDestroy() {
		isPrepared = false;
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
		isrefresh = true;
		isloadmore = false;
		page = 1;
		getShuHhuiHistory();
	}

	@Override
	public void onLoadMore() {
		isrefresh = false;
		isloadmore = true;
		// page is raised before the request. It is lowered again if the page comes back empty or
		// the request fails.
		page++;
		getShuHhuiHistory();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
	}

}

/*
 * Displays a paged, pull-to-refresh list of loans fetched from the transfer endpoint, and opens
 * the product detail screen when a row is tapped. onRefresh resets to page 1 and onLoadMore
 * advances the page; both then call getZhuanRangShuHui. Its response listener reads the shared
 * isrefresh and isloadmore flags to decide whether to replace or append rows and whether to roll
 * the page back. The adapter holds the same list instance, so changes to it followed by
 * notifyDataSetChanged drive what is shown. Failed, loading and empty placeholder views are added
 * next to the list in its parent.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.ZhuanRangZhongShuHuiAdapter;
import com.norralix.xxjr.model.ProductList;
import com.norralix.xxjr.utils.ACache;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.view.LJListView.IXListViewListener;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZhuanRangShuHuiActivity extends BaseActivity implements IXListViewListener, OnScrollListener{

	private String TAG = "ZhuanRangShuHuiActivity";

	private LayoutInflater inflater;

	private LJListView mListView;

	private View freshFailedView;

	private View listLoadingView;

	private View listEmptyView;

	private int page = 1;

	List<ProductList.LoanListEntity> list;

	Gson mGson = new Gson();

	private ZhuanRangZhongShuHuiAdapter zhuanRangZhongShuHuiAdapter;
	
    private  ACache mCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chenggu_product);
		setActionBar(getActionBar(), "转让中的赎回");
		init();
		// Runs after init so the list view, adapter and listeners exist before the first load
		// starts.
		mListView.onFresh();
	}

	/**
	 * 初始化
	 */
	private void init(){
		
		mCache = ACache.get(this);
		
		inflater = getLayoutInflater();
        
		mListView = (LJListView) findViewById(R.id.tyb_xListView_chenggu);
		mListView.setPullLoadEnable(true, null);
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(false);
		mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
		mListView.setDividerHeight(20);
		
		// This exact list is handed to the adapter, so the later clear and addAll calls are what
		// the adapter displays.
		list = new ArrayList<ProductList.LoanListEntity>();
        
		zhuanRangZhongShuHuiAdapter = new ZhuanRangZhongShuHuiAdapter(inflater, list);
		mListView.setAdapter(zhuanRangZhongShuHuiAdapter);

		// The three state views are attached to the list's parent, which lets setEmptyView and the
		// visibility calls in the response listener swap them with the list.
		freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
		listLoadingView = inflater.inflate(R.layout.loading_list, null);
		listEmptyView = inflater.inflate(R.layout.list_empty, null);
		((ViewGroup)mListView.getParent()).addView(freshFailedView);
		((ViewGroup)mListView.getParent()).addView(listLoadingView);
		((ViewGroup)mListView.getParent()).addView(listEmptyView);
		
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,  View view, int position, long id) {
                // Position 0 is skipped and positions are shifted by one, so tapping position 3
                // opens the loan at list index 2.
                if(position>=1){
                	Intent intent = new Intent(ZhuanRangShuHuiActivity.this, ProductDetailActivity.class);
    				intent.putExtra("LOAN_ID", list.get(position-1).getId());
    				startActivity(intent);
                }
			}
		});
	}
	
	/**
	 * 获取转让中的赎回
	 */
	private void getZhuanRangShuHui(){
		// The request carries the account id, query_flag "1", the current page and status "10". It
		// uses whatever page onRefresh or onLoadMore set just before calling.
		CustomJsonObjectRequest mJsObjRequest = new CustomJsonObjectRequest(
				Method.POST, 
				new EncodeParams()
				.add("account_id", ""
						+ AppState.login.getCustomer().getAccountId())
				.add("query_flag", "1")
				.add("page_index", String.valueOf(page))
				.add("status", "10")
				.build(VolleyUrl.TRANSFER),
				responseZhuanRangShuHui(), listErrorListener());
		executeRequest(mJsObjRequest);
	}
	
	private ErrorListener listErrorListener(){
		// Wraps BaseActivity's error listener so the list's refresh and load-more indicators are
		// stopped before the shared error handling runs.
		final ErrorListener base = errorListener();
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed load-more undoes the page++ from onLoadMore.
				if(isloadmore){
					// Undoing the increment means the next load-more asks for the same page again.
					// For example, a failure while loading page 3 sets page back to 2.
					page--;
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
				base.onErrorResponse(error);
			}
		};
	}
	
	private boolean isPrepared = false;
	private boolean isrefresh = true;
	/**
	 * Both flags start true, but onRefresh and onLoadMore set them before every request, so they
	 * tell the listeners which kind of request a response belongs to.
	 */
	private boolean isloadmore = true;
	
	/**
	 * 响应
	 */
	private Listener<JSONObject> responseZhuanRangShuHui(){
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.v(TAG, "responseZhuanRangShuHui==>  ："+response);
				ProductList loan = mGson.fromJson(response.toString(), ProductList.class);
				LogUtils.v(TAG, "responseMyPanYingDai==>Size==>   ："+loan.getLoanList().size());
				
				 // A non-empty page replaces the rows on refresh and is appended on load-more. The
				 // footer is then re-enabled with its load-more label.
				 if(loan.getLoanList().size() > 0){
					 if(isrefresh){
						list.clear();
					 }
					mListView.setPullLoadEnable(true, "查看更多");
					list.addAll(loan.getLoanList());
					zhuanRangZhongShuHuiAdapter.notifyDataSetChanged();
					
				 }else{
					// On an empty refresh the old rows are cleared so stale loans disappear, and
					// the empty view is attached to the list.
					if(isrefresh){
						list.clear();
						zhuanRangZhongShuHuiAdapter.notifyDataSetChanged();
					}
					listLoadingView.setVisibility(View.GONE);
					freshFailedView.setVisibility(View.GONE);
					mListView.setEmptyView(listEmptyView);
					// An empty load-more rolls the page back. If page 4 comes back empty, page
					// returns to 3 and the footer shows its no-more-data label.
					if(isloadmore){
						page--;
						LogUtils.e(TAG, page+"页");
						mListView.setPullLoadEnable(true, "没有更多数据");
					}
					
				 }
				// Stores the refresh time under TAG, which showLastReFresh reads back in onRefresh
				// and onScrollStateChanged.
				AppState.setRefreshTime(activity, TAG);
				LogUtils.d(TAG, "responseListener");
				// Both indicators are stopped whichever request this was, because only one of them
				// is running.
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		};
	}
	
	@Override
	protected void onDestroy() {
		isPrepared = false;
		super.onDestroy();
	}
	
	@Override
	public void onRefresh() {
		mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
		isrefresh =true;
		isloadmore = false;
		// A refresh always restarts from the first page. The old rows stay until the response
		// clears them.
		page = 1;
		getZhuanRangShuHui();
		
	}

    
	@Override
	public void onLoadMore() {
		isrefresh = false;
		isloadmore = true;
		// Incremented before the request is sent. The error listener and the empty-response branch
		// undo it.
		page++;
		getZhuanRangShuHui();
	}
	
	@Override
	public String getActivityName() {
		return TAG;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Refreshes the pull header's last-refresh label every time the scroll state changes.
		mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
	}
	
	@Override
	protected void onclickLeft() {
		super.onclickLeft();
		finish();
	}
}

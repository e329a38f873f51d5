/*
 * Shows a paged, pull-to-refresh list of projects of one of two kinds. The kind comes from the
 * intent extra "guCheng_state": 1, the default, gives type "1", and any other value gives type
 * "2". The kind also sets the title and which listener parses the reply. A refresh resets the page
 * to 1 and replaces the rows, while a load-more increments the page and appends rows. An empty
 * reply or a failed request during load-more puts the page back. Both listeners parse the reply
 * with Gson into SiMuChengYin and fill the one list the adapter shows. Tapping a row opens
 * WebActivity with the project's page URL and the project object.
 */
package com.norralix.xxjr.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseFragmentActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.ListProductChengGuAdapter;
import com.norralix.xxjr.model.ProjectEntity;
import com.norralix.xxjr.model.SiMuChengYin;
import com.norralix.xxjr.utils.ACache;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChengGuProductList extends BaseFragmentActivity implements LJListView.IXListViewListener, AbsListView.OnScrollListener {
	private String TAG = "ChengGuProductList";
	/**
	 * 1-based index sent as page_index. onLoadMore raises it before requesting, and empty or
	 * failed load-more replies lower it again.
	 */
	private int page = 1;// 分页
	private boolean isPrepared = false;
	private Context context;

	private View listLoadingView, freshFailedView, listEmptyView;
	/**
	 * onRefresh sets these to (true, false) and onLoadMore to (false, true). They decide whether
	 * the rows are cleared and whether the page is rolled back.
	 */
	private boolean isrefresh = true, isloadmore = true;
	private ListProductChengGuAdapter listProductChengGuAdapter;
	private List<ProjectEntity> lists;
	private Dialog loadginDialog;
	private final Gson mGson = new Gson();
	private Handler mHandler;
	private ACache mCache;
	private LJListView mListView;
	private LayoutInflater inflater;
	private int guChengState ;// 1.Gu股权私募，其他为Cheng成引基金

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadginDialog = new Dialog(this, R.style.loading_dialog);
		// Falls back to 1 when the extra is missing.
		guChengState =getIntent().getIntExtra("guCheng_state", 1);
		String title;
		if (guChengState==1) {
			title="股权私募";
		}else{
			title="成引基金";
		}
		setContentView(R.layout.activity_chenggu_product);		
		setActionBar(getActionBar(), title);
		init();
		mListView.onFresh();	
		
	}

	@Override
	protected void onclickLeft() {
		finish();
	}

	private void init() {
		mCache = ACache.get(this);	
		inflater = getLayoutInflater();
		mListView = (LJListView) findViewById(R.id.tyb_xListView_chenggu);
		// Load-more starts disabled and pull-to-refresh enabled. The response listeners set
		// load-more to disabled again on each reply.
		mListView.setPullLoadEnable(false, null);
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(false);
		mListView.setDivider(this.getResources().getDrawable(R.drawable.transparent));
		mListView.setDividerHeight(20);
		lists=new ArrayList<>();		
		listProductChengGuAdapter = new ListProductChengGuAdapter(inflater, lists,guChengState);
		mListView.setAdapter(listProductChengGuAdapter);
		// 缺省的listview View显示
		freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
		// The placeholder views are added to the list's parent so the listeners can hide them or
		// hand listEmptyView to setEmptyView.
		listLoadingView = inflater.inflate(R.layout.loading_list, null);
		listEmptyView = inflater.inflate(R.layout.list_empty, null);
		((ViewGroup) mListView.getParent()).addView(freshFailedView);
		((ViewGroup) mListView.getParent()).addView(listLoadingView);
		((ViewGroup) mListView.getParent()).addView(listEmptyView);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);
		// Item的点击
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are one ahead of lists, so position 0 is ignored and, for example,
				// position 3 opens lists.get(2).
				if (position >= 1) {
					LogUtils.v(TAG, position + "被点击了guChengState"+guChengState);
					String url = null;		
					if (guChengState==1) {
						url = "http://www.p2p-lender.example/app/pe/" + lists.get(position - 1).getCode() + ".html";
					}else{
						url = "http://www.p2p-lender.example/app/pe/" + lists.get(position -1).getCode() + ".html";
					}
					Intent intent = new Intent(ChengGuProductList.this, WebActivity.class);
					// WebActivity receives STATE 2, the kind, the project as a Serializable under
					// "SiCheng", and the page URL.
					intent.putExtra("STATE", 2);
					intent.putExtra("guChengState", guChengState);
					Bundle guBundle = new Bundle();
					guBundle.putSerializable("SiCheng", (Serializable) lists.get(position -1));
					intent.putExtras(guBundle);
					intent.putExtra("URL", url);
					startActivity(intent);
				}
			}
		});
		mHandler = new Handler();
	}
	
	/*查询类型type 1:股权私募;2:成引基金
	page_index 分页参数，翻页使用*/
	private void getCheng(){
		// Requests type "2" for the current page with query_flag "1".
		executeRequest(new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams().add("query_flag", "1")
				.add("type", "2").add("page_index", String.valueOf(page)).build(VolleyUrl.QUERY_GUCHENG_LIST),responseChenYin(), errorListener()));
	}

	private Response.Listener<JSONObject> responseChenYin() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtils.v(TAG, "cheng   ：" + response);						
				// Gson maps the whole reply onto SiMuChengYin, and only its project_list is used
				// here.
				SiMuChengYin sc = mGson.fromJson(response.toString(), SiMuChengYin.class);
				// A non-empty page replaces the rows on refresh and is appended on load-more.
				if (sc.getProject_list().size() > 0) {
					if (isrefresh) {
						lists.clear();
					}
					mListView.setPullLoadEnable(false, "");
					lists.addAll(sc.getProject_list());
					listProductChengGuAdapter.notifyDataSetChanged();						
				} else {
					if (isrefresh) {
						lists.clear();
						listProductChengGuAdapter.notifyDataSetChanged();
					}
					listLoadingView.setVisibility(View.GONE);
					freshFailedView.setVisibility(View.GONE);
					mListView.setEmptyView(listEmptyView);
					if (isloadmore) {
						page--;
						LogUtils.e(TAG, page + "页");
						mListView.setPullLoadEnable(false, "");
					}
				}
				// Saves the refresh time under TAG, which showLastReFresh reads back for the
				// header label.
				AppState.setRefreshTime(activity, TAG);
				LogUtils.d(TAG, "responseListener");
				// Both indicators are stopped whichever action started the request.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				dismissLoadingDialog();						
			}
		};
	}
	private Response.Listener<JSONObject> responseGu() {
		return new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.v(TAG, "Gu   ：" + response);
				// Type "1" replies, handled the same way as responseChenYin.
				SiMuChengYin sc = mGson.fromJson(response.toString(), SiMuChengYin.class);
				LogUtils.v(TAG, "PlamList  ：" + sc.getProject_list().size());
				if (sc.getProject_list().size() > 0) {
					if (isrefresh) {
						lists.clear();
					}
					mListView.setPullLoadEnable(false, "");
					lists.addAll(sc.getProject_list());
					listProductChengGuAdapter.notifyDataSetChanged();						
				} else {
					if (isrefresh) {
						lists.clear();
						listProductChengGuAdapter.notifyDataSetChanged();
					}
					listLoadingView.setVisibility(View.GONE);
					freshFailedView.setVisibility(View.GONE);
					mListView.setEmptyView(listEmptyView);
					if (isloadmore) {
						page--;
						LogUtils.e(TAG, page + "页");
						mListView.setPullLoadEnable(false, "");
					}
				}
				AppState.setRefreshTime(activity, TAG);
				LogUtils.d(TAG, "responseListener");
				mListView.stopRefresh();
				mListView.stopLoadMore();
				dismissLoadingDialog();		
				
			}
		};
	}
	@Override
	protected void onDestroy() {
		isPrepared = false;
		super.onDestroy();
	}

	@Override
	protected Response.ErrorListener errorListener() {
		// Wraps the base listener. It first rolls back a load-more page, stops the indicators and
		// dismisses the dialog, then passes the error on to the inherited handling.
		final Response.ErrorListener superListener = super.errorListener();
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isloadmore) {
					page--;
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
				dismissLoadingDialog();
				superListener.onErrorResponse(error);
			}
		};
	}

	private void getGu() {
		// Same request as getCheng but with type "1".
		executeRequest(new CustomJsonObjectRequest(Request.Method.POST, new EncodeParams().add("query_flag", "1")
				.add("page_index", String.valueOf(page)).add("type", "1")
				.build(VolleyUrl.QUERY_GUCHENG_LIST), responseGu(), errorListener()));
	}

	@Override
	public void onRefresh() {
		mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
		isrefresh = true;
		isloadmore = false;
		// The page is reset before requesting, so a refresh always fetches page 1.
		page = 1;
		if (guChengState == 1) {
			getGu();
		} else {
			getCheng();
		}		
	}

	@Override
	public void onLoadMore() {
		isrefresh = false;
		isloadmore = true;
		// The page is raised before the request, and the reply or error listener undoes it when
		// nothing arrives.
		page++;
		if (guChengState== 1) {
			getGu();
		}else{
			getCheng();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Updates the header's last-refresh label whenever scrolling starts or stops.
		mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
	}

	private void dismissLoadingDialog() {
		// Dismisses only when the dialog is showing, so it is harmless to call after every reply.
		if (loadginDialog.isShowing())
			loadginDialog.dismiss();

	}
}

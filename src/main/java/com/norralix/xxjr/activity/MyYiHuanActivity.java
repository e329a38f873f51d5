/*
 * Lists the account's bids from the QUERYBID service in a pull-to-refresh list, filtered by a
 * status picked from a small menu dialog in the top-right corner. onRefresh and onLoadMore set
 * page, isrefresh and isloadmore, then call getMyPanYingDai. The JSON reply is turned into a
 * MyPanYingDai model with Gson and either replaces or is appended to the shared list. A load-more
 * that fails or comes back empty steps the page back. Tapping a row opens ProductDetailActivity
 * with that bid's loan id.
 */
package com.norralix.xxjr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.MyYiHuanAdapter;
import com.norralix.xxjr.model.Bid;
import com.norralix.xxjr.model.MyPanYingDai;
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

public class MyYiHuanActivity extends BaseActivity implements LJListView.IXListViewListener, AbsListView.OnScrollListener {

	/**
	 * Optional callback, set through setOnReflashListener, that gets the status number whenever a
	 * menu entry is picked.
	 */
	OnReflashListener onReflashListener;
	private String TAG = "MyYiHuanActivity";
	private LJListView mListView;
	private LayoutInflater inflater;
	private View freshFailedView;
	private int page = 1;
	private MyYiHuanAdapter myYiHuanAdapter;
	private View listLoadingView;
	private View listEmptyView;
	private Gson mGson = new Gson();
	private ACache mCache;

	List<Bid> list = new ArrayList<>();

	private Activity activity;

	private boolean isPrepared = false;
	private boolean isrefresh = true;
	private boolean isloadmore = true;

	/**
	 * -1 until a menu entry is picked; 0, 1 and 2 match the three entries in menu order.
	 */
	private int status = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chenggu_product);
		setActionBar(getActionBar(), "我的投资", R.drawable.go_back, R.drawable.app_menu);
		activity = this;
		init();
		mListView.onFresh();
	}

	@Override
	protected void onclickRight() {
		final Dialog menuDialog = new Dialog(MyYiHuanActivity.this);
		menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuDialog.setContentView(R.layout.dialog_mypanyingdai_menu);
		TextView tv_menu_chiyou = (TextView) menuDialog
				.findViewById(R.id.tv_menu_chiyou);
		TextView tv_menu_dongjie = (TextView) menuDialog
				.findViewById(R.id.tv_menu_dongjie);
		TextView tv_menu_wancheng = (TextView) menuDialog
				.findViewById(R.id.tv_menu_wancheng);
		// Highlights the entry for the current filter; with status -1 none is highlighted.
		switch (status) {
			case 0:
				tv_menu_chiyou.setTextColor(Color.parseColor("#FF6600"));
				break;
			case 1:
				tv_menu_dongjie.setTextColor(Color.parseColor("#FF6600"));
				break;
			case 2:
				tv_menu_wancheng.setTextColor(Color.parseColor("#FF6600"));
				break;
		}
		tv_menu_chiyou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The rows are cleared at once so entries from the previous filter do not show
				// while page 1 of the new one loads.
				status = 0;
				if (onReflashListener != null) {
					onReflashListener.setType(status);
				}
				list.clear();
				myYiHuanAdapter.notifyDataSetChanged();
				onRefresh();
				menuDialog.dismiss();
			}
		});
		tv_menu_dongjie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				status = 1;
				if (onReflashListener != null) {
					onReflashListener.setType(status);
				}
				list.clear();
				myYiHuanAdapter.notifyDataSetChanged();
				onRefresh();
				menuDialog.dismiss();
			}
		});
		tv_menu_wancheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				status = 2;
				if (onReflashListener != null) {
					onReflashListener.setType(status);
				}
				list.clear();
				myYiHuanAdapter.notifyDataSetChanged();
				onRefresh();
				menuDialog.dismiss();
			}
		});
		Window window = menuDialog.getWindow();
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Fixed size and offset in pixels, with the dialog anchored to the top-right of the
		// window.
		lp.height = 420;
		lp.width = 320;
		lp.x = 0;
		lp.y = 150;
		window.setAttributes(lp);
		menuDialog.show();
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

		myYiHuanAdapter = new MyYiHuanAdapter(inflater, list, activity);
		if (onReflashListener != null) {
			onReflashListener.setType(status);
		}
		mListView.setAdapter(myYiHuanAdapter);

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
				// Position 0 is a row that is not in list, so data rows are offset by one:
				// position 3 opens list index 2.
				if(position >= 1){
					Intent intent = new Intent(MyYiHuanActivity.this, ProductDetailActivity.class);
					intent.putExtra("LOAN_ID", list.get(position-1).getLoanId());
					startActivity(intent);
				}
			}
		});
	}


	private void getMyPanYingDai() {
		// With no filter chosen the request asks for status 2, the same as the third menu entry;
		// otherwise both branches are identical.
		if (status == -1) {
			executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
					new EncodeParams().add("query_flag", "1")
							.add("page_index", page + "")
							.add("account_id", AppState.login.getCustomer().getAccountId() + "")
							.add("status", 2 + "")
							.build(VolleyUrl.QUERYBID),
					responseMyPanYingDai(), listErrorListener()));
		} else {
			executeRequest(new CustomJsonObjectRequest(Request.Method.POST,
					new EncodeParams().add("query_flag", "1")
							.add("page_index", page + "")
							.add("account_id", AppState.login.getCustomer().getAccountId() + "")
							.add("status", status + "")
							.build(VolleyUrl.QUERYBID),
					responseMyPanYingDai(), listErrorListener()));
		}
	}

	private Response.ErrorListener listErrorListener() {
		// Wraps the screen's base error listener so its handling still runs after the page is
		// stepped back and the indicators stop.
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

	private Response.Listener<JSONObject> responseMyPanYingDai() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.v(TAG, "responseMyPanYingDai==>   ：" + response);
				// The reply is re-serialized and parsed into the model rather than read field by
				// field.
				MyPanYingDai mp = mGson.fromJson(response.toString(), MyPanYingDai.class);
				LogUtils.v(TAG, "responseMyPanYingDai==>Size==>   ：" + mp.getBid_list().size());

				if (mp.getBid_list().size() > 0) {
					// A refresh replaces the rows; a load-more appends after them.
					if (isrefresh) {
						list.clear();
					}
					mListView.setPullLoadEnable(true, "查看更多");
					list.addAll(mp.getBid_list());
					myYiHuanAdapter.notifyDataSetChanged();
				} else {
					// An empty refresh clears the old rows so a filter with no bids shows the
					// empty view.
					if (isrefresh) {
						list.clear();
						myYiHuanAdapter.notifyDataSetChanged();
					}
					listLoadingView.setVisibility(View.GONE);
					freshFailedView.setVisibility(View.GONE);
					mListView.setEmptyView(listEmptyView);
					if (isloadmore) {
						// Steps back so the next load-more asks for the same page again: an empty
						// page 3 sets page to 2, and the next pull requests 3.
						page--;
						LogUtils.e(TAG, page + "页");
						mListView.setPullLoadEnable(true, "没有更多数据");
					}
				}
				// Stores the refresh time shown by showLastReFresh on the next pull.
				AppState.setRefreshTime(activity, TAG);
				LogUtils.d(TAG, "responseListener");
				// There is no error handling in this listener; the error side comes from
				// listErrorListener().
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
	protected void onDestroy() {
		isPrepared = false;
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
		isrefresh = true;
		isloadmore = false;
		// A refresh always starts again at page 1, whatever page load-more had reached.
		page = 1;
		getMyPanYingDai();
	}

	/**
	 * The page is advanced before the request; the empty-reply branch and listErrorListener undo it.
	 */
	@Override
	public void onLoadMore() {
		isrefresh = false;
		isloadmore = true;
		page++;
		getMyPanYingDai();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Updates the last-refresh label each time the scroll state changes.
		mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
	}

	@Override
	protected void onclickLeft() {
		super.onclickLeft();
		finish();
	}

	public void setOnReflashListener(OnReflashListener onReflashListener) {
		this.onReflashListener = onReflashListener;
	}

	/**
	 * Implementers receive the status number 0, 1 or 2 from the menu.
	 */
	public interface OnReflashListener {
		void setType(int type);
	}
}

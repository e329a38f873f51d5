/*
 * Shows the signed-in customer's bids as a paged list with pull-to-refresh and load-more. A
 * top-right menu dialog filters the list by status. onRefresh and onLoadMore set the shared page
 * number and the refresh/load-more flags, then call getMyPanYingDai to POST a query. The response
 * listener reads those same flags to decide whether to replace or append to the list shared with
 * the adapter, and whether to step the page back. Every status change clears the list, tells the
 * registered OnReflashListener, and restarts from page one.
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
import com.norralix.xxjr.adapter.MyPanYingDaiAdapter;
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

public class MyPanYingDaiActivity extends BaseActivity implements LJListView.IXListViewListener, AbsListView.OnScrollListener{
	private String TAG = "MyPanYingDaiActivity";
	private Gson mGson;
	private View listEmptyView;// 网络数据空视图
	private View listLoadingView;// 加载动画
	private View freshFailedView;// 刷新失败
	private LayoutInflater inflater;
	private ACache mCache;
	private Activity activity;
	
	//列表相关
	private LJListView mListView;
	/**
	 * One-based page index sent as page_index. onRefresh resets it to 1, onLoadMore increments it,
	 * and an empty load-more result decrements it again.
	 */
	private int page = 1;
	/**
	 * The adapter holds this same list, so changes here show up after notifyDataSetChanged. The
	 * item click handler also indexes into it.
	 */
	List<Bid> list = new ArrayList<Bid>();
	private MyPanYingDaiAdapter myPanYingDaiAdapter;
	private boolean isPrepared = false;// 标识界面是否初始化完成
	/**
	 * Set by onRefresh and onLoadMore. The response listener reads them to choose between
	 * replacing and appending, and to decide whether an empty result rolls the page back.
	 */
	private boolean isrefresh = true;// 刷新
	private boolean isloadmore = true;// 加载更多
	
	/**
	 * -1 means no filter, and the request then omits the status parameter. The menu entries set 0,
	 * 1 or 2.
	 */
	private int status=-1;//状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chenggu_product);
		setActionBar(getActionBar(), "我的投资",R.drawable.go_back,R.drawable.app_menu);
		activity=this;
		mGson = new Gson();
		init();
		// Must come after init(), which looks up mListView and wires this activity as its
		// listener.
		mListView.onFresh();
	}
	
	@Override
	protected void onclickRight() {
		final Dialog menuDialog = new Dialog(this);  
		menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		menuDialog.setContentView(R.layout.dialog_mypanyingdai_menu);
		TextView tv_menu_chiyou=(TextView) menuDialog.findViewById(R.id.tv_menu_chiyou);
		TextView tv_menu_dongjie=(TextView) menuDialog.findViewById(R.id.tv_menu_dongjie);
		TextView tv_menu_wancheng=(TextView) menuDialog.findViewById(R.id.tv_menu_wancheng);
		// Highlights the menu entry for the active filter. With the initial -1, no entry is
		// highlighted.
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
				// Records the filter first, because onRefresh reads status when it builds the
				// request. Clearing the list drops rows from the old filter, and onRefresh
				// restarts at page 1.
				status=0;
				onReflashListener.setType(status);
				list.clear();
				myPanYingDaiAdapter.notifyDataSetChanged();
				onRefresh();
				menuDialog.dismiss();
			}
		});
		
		tv_menu_dongjie.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				status=1;
				onReflashListener.setType(status);
				list.clear();
				myPanYingDaiAdapter.notifyDataSetChanged();
				onRefresh();
				menuDialog.dismiss();
			}
		});
		
		tv_menu_wancheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				status=2;
				onReflashListener.setType(status);
				list.clear();
				myPanYingDaiAdapter.notifyDataSetChanged();
				onRefresh();
				menuDialog.dismiss();
			}
		});
		
        Window window = menuDialog.getWindow();
        window.setGravity(Gravity.TOP|Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed pixel size, offset 150 pixels down from the top-right corner given by the gravity
        // above.
        lp.height=420;
        lp.width=320;
        lp.x = 0;
        lp.y = 150;
        window.setAttributes(lp);
        menuDialog.show(); 
	}

	private void init() {
		mCache = ACache.get(this);
		inflater = getLayoutInflater();
		mListView = (LJListView) findViewById(R.id.tyb_xListView_chenggu);
		// Starts with no footer label. The response listener later sets "查看更多" or "没有更多数据".
		mListView.setPullLoadEnable(true, null);//设置页脚
		mListView.setPullRefreshEnable(true);//设置页头
		mListView.setIsAnimation(false);
		mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
		mListView.setDividerHeight(20);
		myPanYingDaiAdapter = new MyPanYingDaiAdapter(inflater,list,activity);
		onReflashListener.setType(status);
		mListView.setAdapter(myPanYingDaiAdapter);
		
		// 网络数据空视图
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the list header
				if(position>=1){
					Intent intent=new Intent(MyPanYingDaiActivity.this, ProductDetailActivity.class);
					// Shifts by one for the header, so tapping position 3 opens list.get(2).
					intent.putExtra("LOAN_ID", list.get(position-1).getLoanId());
					startActivity(intent);
				}
				
			}
		});

	}
	
	private void getMyPanYingDai() {
		// Both branches send query_flag, page_index and account_id. Only the filtered branch adds
		// the status parameter.
		if(status==-1){
			CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.POST, 
					new EncodeParams().add("query_flag", "1")
					.add("page_index", (page + ""))
					.add("account_id", (AppState.login.getCustomer().getAccountId() + "")).build(VolleyUrl.QUERYBID), 
					responseMyPanYingDai(),listErrorListener());
			
			executeRequest(jsonObjectRequest);
		}else{
			CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.POST, 
					new EncodeParams().add("query_flag", "1")
					.add("page_index", (page + ""))
					.add("account_id", (AppState.login.getCustomer().getAccountId() + "")).add("status", (status+""))
					.build(VolleyUrl.QUERYBID), 
					responseMyPanYingDai(),listErrorListener());
			executeRequest(jsonObjectRequest);
		}
		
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

	private Response.Listener<JSONObject> responseMyPanYingDai() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.v(TAG, "responseMyPanYingDai==>   ："+ response);
				// The whole response is parsed into MyPanYingDai, and bid_list holds this page's
				// bids.
				MyPanYingDai mp = mGson.fromJson(response.toString(), MyPanYingDai.class);
				LogUtils.v(TAG,	"responseMyPanYingDai==>Size==>   ："+ mp.getBid_list().size());		
				if (mp.getBid_list().size() > 0) {
						// A refresh replaces the shown rows, while a load-more appends the new
						// page after them.
						if (isrefresh) {//刷新则清除集合
							list.clear();
						}
						mListView.setPullLoadEnable(true,"查看更多");
						list.addAll(mp.getBid_list());
						myPanYingDaiAdapter.notifyDataSetChanged();	
				} else {//没有数据
					if (isrefresh) {
						list.clear();
						myPanYingDaiAdapter.notifyDataSetChanged();
					}
					listLoadingView.setVisibility(View.GONE);
					freshFailedView.setVisibility(View.GONE);
					mListView.setEmptyView(listEmptyView);
					// An empty load-more steps the page back: page 3 returning nothing sets page
					// to 2, so the next load-more asks for page 3 again. On an empty refresh
					// isloadmore is false, so page stays at 1.
					if (isloadmore) {
						page--;
						LogUtils.e(TAG, page + "页");
						mListView.setPullLoadEnable(true,"没有更多数据");
					}
				}
				// Saves the refresh time under TAG. onRefresh and onScrollStateChanged read it
				// back for the header label.
				AppState.setRefreshTime(activity, TAG);		
				LogUtils.d(TAG, "responseListener");
				// Both are stopped whichever gesture started the request, so the header and footer
				// indicators always end.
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
		// The header shows the previously saved refresh time. The response listener stores a new
		// one.
		mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
		isrefresh = true;
		isloadmore = false;
		page = 1;
		getMyPanYingDai();
	}

	@Override
	public void onLoadMore() {
		isrefresh = false;
		isloadmore = true;
		page=page+1;
		getMyPanYingDai();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Updates the header's last-refresh label whenever the scroll state changes.
		mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
	}

	@Override
	protected void onclickLeft() {
		super.onclickLeft();
		finish();
	}
	
	 /**
	  * Receives the status value at init and on every menu selection. It is assigned from outside
	  * through setOnReflashListener.
	  */
	 OnReflashListener onReflashListener;
		public interface OnReflashListener {
		    public void setType(int type);
		}
		public void setOnReflashListener(OnReflashListener onReflashListener){
		   this.onReflashListener = onReflashListener;
		}
		
}

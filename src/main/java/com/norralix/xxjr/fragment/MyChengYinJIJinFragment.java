/*
 * Loads the user's purchase records page by page into a pull-to-refresh list and shows an empty
 * view when a load returns no rows. Pull-down and the first view creation go through onRefresh,
 * which resets to page 1. Pull-up goes through onLoadMore, which moves to the next page. Both call
 * getMyChengYin, which posts the account id, page and status. The success and error listeners then
 * read the shared page number and the isrefresh/isloadmore flags to decide whether to replace or
 * append rows, and whether to step the page back.
 */
package com.norralix.xxjr.fragment;

import android.app.Activity;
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
import com.norralix.xxjr.BaseFragment;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.MyChengYinJiJinAdapter;
import com.norralix.xxjr.model.Purchase;
import com.norralix.xxjr.model.PurchaseList;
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

public class MyChengYinJIJinFragment extends BaseFragment implements LJListView.IXListViewListener ,AbsListView.OnScrollListener{

	/**
	 * This default is replaced by the constructor or by the restored arguments. It is the key for
	 * the stored last-refresh time and the tag for log lines.
	 */
	private String TAG = "ListProductFragment";
	private LJListView mListView;
	private Handler mHandler;
	private List<Purchase> list;
	private MyChengYinJiJinAdapter myChengYinJiJinAdapter;
	private  View  freshFailedView ,listLoadingView,listEmptyView;
	private String[] productState;
	private int location,status;
	
	/**
	 * location is passed to the adapter, TAG keys the stored last-refresh time and the fragment
	 * name, and status is sent as the "status" request parameter. They are also kept in the
	 * arguments, so a fragment recreated by the system reads them back in onCreate.
	 */
	public MyChengYinJIJinFragment(int location,String TAG,int status) {
		
		this.location = location;
		this.TAG = TAG;
		this.status = status;
		Bundle args = new Bundle();
		args.putInt("LOCATION", location);
		args.putString("TAG", TAG);
		args.putInt("STATUS", status);
		setArguments(args);
	}

	public MyChengYinJIJinFragment() {
	}

	private ACache mCache;
	
	Gson mGson = new Gson();
	/**
	 * This is true only between onCreateView and onDestroyView, so it shows whether the list views
	 * currently exist.
	 */
	private boolean isPrepared =  false;
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		mCache = ACache.get(getActivity());
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			location = getArguments().getInt("LOCATION");
			TAG = getArguments().getString("TAG");
			status = getArguments().getInt("STATUS");
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_product, container, false);
		
		initViews(view, inflater, container);
		isPrepared = true;
		return view;
	}
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A refresh runs each time the view is built, so a recreated view reloads page 1 into its
		// new adapter instead of staying blank.
		onRefresh();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This passes the current visibility hint back through setUserVisibleHint now that the
		// activity exists, so that code path runs again with the same value.
		setUserVisibleHint(getUserVisibleHint());
	}
	
	private void initViews(View view, LayoutInflater inflater, ViewGroup container) {
		
		mListView = (LJListView) view.findViewById(R.id.tyb_xListView);
		// The list starts with pull-up enabled and no footer text. The success listener sets the
		// text later, depending on how many pages are left.
		mListView.setPullLoadEnable(true, null);
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(false);
		mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
		mListView.setDividerHeight(20);
		
		// The adapter keeps this same list instance, and the listeners change it in place and then
		// call notifyDataSetChanged. Replacing the reference would disconnect the adapter from the
		// data.
		list = new ArrayList<Purchase>();
		
		myChengYinJiJinAdapter = new MyChengYinJiJinAdapter(inflater, list,location);
		mListView.setAdapter(myChengYinJiJinAdapter);
		
		freshFailedView = inflater.inflate(R.layout.refresh_failed, null);	
		listLoadingView = inflater.inflate(R.layout.loading_list, null);	
		// These three overlays are added to the list's parent, so the list must already be
		// attached to a ViewGroup. The empty overlay is later passed to setEmptyView, which shows
		// it whenever the adapter has no rows.
		listEmptyView = inflater.inflate(R.layout.list_empty, null);
		
		
		
	
		((ViewGroup) mListView.getParent()).addView(freshFailedView);
		((ViewGroup) mListView.getParent()).addView(listLoadingView);
		((ViewGroup) mListView.getParent()).addView(listEmptyView);
		
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		
		mHandler = new Handler();
		
	}
	public void onDestroyView() {
		
		isPrepared = 	false;
		super.onDestroyView();
	}
	
	@Override
	public String getFragmentName() {
		return TAG;
	}
	
	/**
	 * This is the 1-based page sent as page_index. onRefresh resets it to 1, onLoadMore increments
	 * it before the request, and an empty or failed load-more steps it back.
	 */
	private int page = 1;
	/** 下拉刷新调用的方法 */
	@Override
	public void onRefresh() {		

		mListView.setRefreshTime(AppState.showLastReFresh(getActivity(), TAG));
		isrefresh =  true;
		isloadmore =  false;
		page =  1;
		getMyChengYin();
	}

	/**
	 * After onRefresh or onLoadMore runs, exactly one of these flags is true. The listeners use
	 * them to choose between clearing the list and appending to it.
	 */
	private boolean isrefresh =  true,isloadmore =  true;
	/** 加载更多的方法调用 */
	@Override
	public void onLoadMore() {
		isrefresh =  false;
		isloadmore =  true;
		page++;
		getMyChengYin();
	}

	/**
	 * Each scroll state change rewrites the header's last-refresh text, so the elapsed time it
	 * shows stays current.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		/** 作用：滚动监听 */
		
		
		mListView.setRefreshTime(AppState.showLastReFresh(getActivity(), TAG));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	//获取我的承银记录
	private void getMyChengYin(){
		
		// The empty and failed overlays are hidden before each request, so a result from an
		// earlier load does not stay on screen while the new one is in flight.
		listEmptyView.setVisibility(View.GONE);
		freshFailedView.setVisibility(View.GONE);
		
		// query_flag is always "1". The page and status fields are sent as decimal strings.
		CustomJsonObjectRequest  request = new CustomJsonObjectRequest(
				Request.Method.POST, 
				new EncodeParams()
				.add("account_id", AppState.login.getCustomer().getAccountId()+"")
				.add("query_flag", "1")
				.add("page_index", page+"")
				.add("status", status+"")
				.build(VolleyUrl.PURCHASE_LIST), 
				responseMyChengYin(), errorListener());
		
		executeRequest(request);
	}
	
	//接收我的承银信息记录
	private Response.Listener<JSONObject>  responseMyChengYin(){
		return new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				
				// The whole JSON response is mapped onto PurchaseList. Its purchase list size
				// decides which branch runs.
				PurchaseList pu = mGson.fromJson(response.toString(), PurchaseList.class);
				
				// An empty refresh clears the list, so old rows don't stay in the adapter.
				if(pu.getPurchase_list().size()>0){
					/** 判断是否为下拉刷新 */
					if (isrefresh)
						list.clear();
					
					list.addAll(pu.getPurchase_list());
					myChengYinJiJinAdapter.notifyDataSetChanged();
					// The "查看更多" (see more) footer is set only while page_total exceeds
					// page_index. On the last page the footer keeps whatever state it already had.
					if (pu.getPage_total()>pu.getPage_index()) {
						mListView.setPullLoadEnable(true, "查看更多");
					}
					
				}
				else{
					if (isrefresh) {
						list.clear();
						myChengYinJiJinAdapter.notifyDataSetChanged();
					}
					listLoadingView.setVisibility(View.GONE);
					freshFailedView.setVisibility(View.GONE);
					mListView.setEmptyView(listEmptyView);
					// Suppose page 2 is loaded. onLoadMore raises page to 3, and an empty reply
					// lowers it back to 2, so the next pull-up asks for page 3 again and the
					// footer reads "没有更多数据" (no more data).
					if (isloadmore) {
						page--;
						LogUtils.e(TAG, page+"页");
						mListView.setPullLoadEnable(true, "没有更多数据");
					}
					
				
					// Tapping the empty view starts the list's own refresh, which leads back
					// through onRefresh to page 1.
					listEmptyView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mListView.onFresh();						
						}
					});
					
					
				}
				// The refresh time is saved after every successful reply, including an empty one.
				// Both indicators are stopped because either a refresh or a load-more may be the
				// one running.
				AppState.setRefreshTime(getActivity(), TAG);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				LogUtils.d(TAG, "responseListener");
				
			}
		};
		
	}
	
	
	@Override
	protected Response.ErrorListener errorListener(){
		// On a network error a failed load-more steps the page back and both indicators are
		// stopped; the list is left as it was.
		return new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.d(TAG, "errorListener");
				if (isloadmore) {
					page--;
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
				
			}
		};
		
		
	}
	
}

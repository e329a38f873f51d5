/*
 * Lists the bid users of one loan in a pull-to-refresh list that fetches server pages one at a
 * time. The loan id and zrType come from the constructor or, after the system recreates the
 * fragment, from the arguments. onCreateView builds the list and its status views and sets
 * isPrepared; setUserVisibleHint then reloads from page 1 whenever the prepared fragment becomes
 * visible. getProductList sends page and loanId through a GsonRequest. The isrefresh and
 * isloadmore flags, set before each request, tell the response and error listeners whether to
 * replace the list, append to it or step page back.
 */
package com.norralix.xxjr.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseFragment;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.BidUsersAdapter;
import com.norralix.xxjr.model.BidUser;
import com.norralix.xxjr.model.BidUsers;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductDetailFragment3 extends BaseFragment implements
		LJListView.IXListViewListener, AbsListView.OnScrollListener {

	/**
	 * Besides logging, TAG is the key AppState uses to store and show this list's last refresh
	 * time.
	 */
	private String TAG = "ProductDetailFragment3";

	/**
	 * True only between onCreateView and onDestroyView, so a visibility change triggers a load
	 * only while mListView and the status views exist.
	 */
	private boolean isPrepared = false;
	private LJListView mListView;
	private BidUsersAdapter bidusersAdapter;
	private List<BidUser> list;
	/**
	 * One-based page index sent as page_index; onRefresh resets it, onLoadMore advances it, and
	 * empty or failed load-mores step it back.
	 */
	private int page = 1;
	/**
	 * Both flags are set before each request and read by the listeners: isrefresh clears the list
	 * on data, and isloadmore makes an empty result step page back.
	 */
	private boolean isrefresh = true;
	private boolean isloadmore = true;
	private Handler mHandler;
	private View freshFailedView;
	private View listLoadingView;
	private View listEmptyView;
	private int loanId;
	/**
	 * Passed to BidUsersAdapter when the list is built.
	 */
	private int zrType;

	/**
	 * The values are kept in the arguments, so a fragment recreated by the system reads them back.
	 */
	public ProductDetailFragment3(int loanId, int zrType) {
		this.loanId = loanId;
		this.zrType = zrType;
		LogUtils.v("zrb", TAG + ":" + zrType);
		Bundle args = new Bundle();
		args.putInt("LOAN_ID", loanId);
		args.putInt("ZRTYPE", zrType);
		setArguments(args);
	}

	/**
	 * Android recreates fragments through a public no-argument constructor; loanId and zrType are
	 * then read from the arguments in onCreate.
	 */
	public ProductDetailFragment3() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment recreated by the system gets its loan and type back from the arguments.
		if (getArguments() != null) {
			loanId = getArguments().getInt("LOAN_ID");
			zrType = getArguments().getInt("ZRTYPE");
		}
	}

	/*
	 * 在这里实现Fragment视图的加载 如果创建的fragment子类 想给fragment添加布局 必须重写此方法。
	 * 不能再显示不同视图的方法上写（例如：Activity中的onCreate方法）。
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product_detail3,
				container, false);
		// 初始化
		initViews(view, inflater, container);
		// Set only after initViews, so a setUserVisibleHint call that reaches onRefresh finds the
		// list already built.
		isPrepared = true;
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Replays the current hint now that isPrepared is true; a visible hint delivered before
		// the view existed loaded nothing, and this call starts that first load.
		setUserVisibleHint(getUserVisibleHint());
	}

	@SuppressLint("NewApi")
	private void initViews(View view, LayoutInflater inflater,
			ViewGroup container) {
		mListView = (LJListView) view
				.findViewById(R.id.product_detail_users_xListView);
		// Load-more stays off until a non-empty page arrives and the response listener turns it
		// on.
		mListView.setPullLoadEnable(false, "");
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(false);
		mListView.setDivider(getResources().getDrawable(R.drawable.transparent));// 去掉分隔线
		list = new ArrayList<BidUser>();
		// The adapter is given this list; the listeners change the list and then call
		// notifyDataSetChanged.
		bidusersAdapter = new BidUsersAdapter(inflater, list, zrType);
		mListView.setAdapter(bidusersAdapter);
		// The failed, loading and empty views are inflated without a parent and added beside the
		// list, in its parent view group.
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		mHandler = new Handler();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		LogUtils.i(getFragmentName(), " UserVisibleHint(" + isVisibleToUser
				+ ")+++isPrepared+(" + isPrepared + ")");
		// Showing the tab loads again from page 1, so pages already shown are not appended twice.
		if (isPrepared && isVisibleToUser) {
			onRefresh();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroyView() {
		isPrepared = false;
		super.onDestroyView();
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	@Override
	public void onRefresh() {
		// Shows the last refresh time stored under TAG, then loads page 1 as a refresh.
		mListView.setRefreshTime(AppState.showLastReFresh(getActivity(), TAG));
		isrefresh = true;
		isloadmore = false;
		page = 1;
		getProductList();

	}

	@Override
	public void onLoadMore() {
		isrefresh = false;
		isloadmore = true;
		// The page is advanced before the request; an empty or failed response steps it back.
		page++;
		getProductList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mListView.setRefreshTime(AppState.showLastReFresh(getActivity(), TAG));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	private void getProductList() {
		// Hides the empty and failed views before each request, so an earlier outcome does not
		// stay on screen.
		listEmptyView.setVisibility(View.GONE);
		freshFailedView.setVisibility(View.GONE);
		executeRequest(new GsonRequest<BidUsers>(BidUsers.class,
				responseListener(), errorListener()) {

			@Override
			protected Map<String, String> getParams() {
				// Sends query_flag 1, the current page as page_index and the loan id, built
				// together with the bid-users URL by EncodeParams.
				return new EncodeParams()
						.add("query_flag", "1")
						.add("page_index",
								"" + page).add("loan_id", "" + loanId)
						.build(VolleyUrl.PRODUCT_DETAIL_USERS);
			}

		});
	}

	private Response.Listener<BidUsers> responseListener() {
		return new Response.Listener<BidUsers>() {
			@Override
			public void onResponse(BidUsers bidUsers) {
				LogUtils.i(TAG, new Gson().toJson(bidUsers));
				// With data, a refresh replaces the list and a load-more appends, so a 10-item
				// page 1 followed by a 10-item page 2 leaves 20 rows.
				if (bidUsers.getBid_list().size() > 0) {
					if (isrefresh) {
						list.clear();
					}
					mListView.setPullLoadEnable(true, "查看更多");
					list.addAll(bidUsers.getBid_list());
					bidusersAdapter.notifyDataSetChanged();
				} else {
					// No rows: hide the loading and failed views and let the list show the empty
					// view; after an empty load-more, page 3 steps back to 2, so the next
					// load-more asks for page 3 again.
					listLoadingView.setVisibility(View.GONE);
					freshFailedView.setVisibility(View.GONE);
					mListView.setEmptyView(listEmptyView);
					if (isloadmore) {
						page--;
						LogUtils.e(TAG, page + "页");
						mListView.setPullLoadEnable(true, "没有更多数据");
					}
					// Tapping the empty view starts a new refresh through the list's onFresh.
					listEmptyView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mListView.onFresh();
						}
					});
				}
				// 回调刷新时间
				AppState.setRefreshTime(getActivity(), TAG);
				LogUtils.d(TAG, "responseListener");
				// Both indicators are stopped on every response, whichever one started the
				// request.
				mListView.stopRefresh();
				mListView.stopLoadMore();

			}
		};
	}

	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LogUtils.d(TAG, "errorListener" + volleyError.getLocalizedMessage());
				// A failed load-more steps page back, so the next load-more asks for the same page;
				// both indicators are stopped.
				if (isloadmore && !isrefresh) {
					page--;
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		};
	}
}

/*
 * Shows a paged, pull-to-refresh list of loan products for the product id passed in the fragment
 * arguments. onViewCreated builds the list, adapter and status views, sends the first request and
 * calls the list's onFresh. The list listener sets page, isrefresh and isloadmore before each
 * getProductList call, and the response and error listeners read those same fields: they replace
 * or append rows, switch load-more on or off, and move the page back when a load-more brings
 * nothing. Tapping a row opens the detail screen for that loan.
 */
package com.norralix.xxjr.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.norralix.xxjr.activity.ProductDetailActivity;
import com.norralix.xxjr.adapter.ListProductXXAdapter;
import com.norralix.xxjr.model.ProductList;
import com.norralix.xxjr.utils.ACache;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductFragmentTwo extends BaseFragment {
	public static final int ZHUAN_RANG_BIAO_TYPE = 0;
	public static final int TIAN_YING_BAO_TYPE = 1;
	public static final int DING_TOU_BAO_TYPE = 2;
	public static final int XIN_SHOU_BIAO_TYPE = 3;
	private static final String TAG = "ProductFragmentTwo";
	private LJListView mListView;
	private List<ProductList.LoanListEntity> list;
	private ListProductXXAdapter listProductAdapter;
	private View view;
	private Handler mHandler;

	private boolean isPrepared = false;
	/**
	 * Starts at 1; onRefresh sets it back to 1, onLoadMore raises it before the request, and the
	 * listeners lower it again when a load-more returns no rows or fails.
	 */
	private int page = 1;// 分页数
	/**
	 * Both flags start true, so the first request sent from onViewCreated counts as a refresh and
	 * as a load-more in the listeners.
	 */
	private boolean isrefresh = true;
	private boolean isloadmore = true;
	/**
	 * Sent as the "type" request parameter; it is only set here, so it stays 0 in this class.
	 */
	private int currentType = 0;
	private int categoryId = 1;
	private View freshFailedView;
	private View listEmptyView;
	/**
	 * Handed both to the adapter and to the detail screen as the "ZRTYPE" extra.
	 */
	private int type = 0;
	private View listLoadingView;
	private int location;
	private Context context;
	private int product_id = 0;

	private String[] productState;

	private ACache mCache;

	@Override
	public String getFragmentName() {
		return "ProductFragmentTwo";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_list_product, null);
		context = getActivity();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Bundle.getInt gives 0 when the "product_id" key is absent.
		product_id = getArguments().getInt("product_id");
		initViews();
		getProductList();
		mListView.onFresh();
	}

	private void dismissLoadingDialog() {
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	private void initActionbar(Intent intent) {
	}

	private void initViews() {
		mListView = (LJListView) view.findViewById(R.id.tyb_xListView);
		// Load-more stays off until the first response that has rows switches it on.
		mListView.setPullLoadEnable(false, null);
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(false);
		mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
		mListView.setDividerHeight(20);
		list = new ArrayList<ProductList.LoanListEntity>();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		listProductAdapter = new ListProductXXAdapter(inflater, list, type);

		mListView.setAdapter(listProductAdapter);

		freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
		listLoadingView = inflater.inflate(R.layout.loading_list, null);
		listEmptyView = inflater.inflate(R.layout.list_empty, null);// 加载数据为空时
		((ViewGroup) mListView.getParent()).addView(freshFailedView);
		((ViewGroup) mListView.getParent()).addView(listEmptyView);

		mListView.setXListViewListener(new LJListView.IXListViewListener() {
			@Override
			public void onRefresh() {

				// The time shown is the one stored under this key by AppState.setRefreshTime in
				// the response listener.
				mListView.setRefreshTime(AppState.showLastReFresh(context, "ProductFragmentTwo"));
				isrefresh = true;
				isloadmore = false;
				// A refresh always starts again from the first page.
				page = 1;
				getProductList();
			}

			@Override
			public void onLoadMore() {
				isrefresh = false;
				isloadmore = true;
				// The page is raised before the request goes out; the listeners lower it if that
				// page brings nothing or the request fails.
				page++;
				getProductList();
			}
		});
		mListView.setOnScrollListener(new LJListView.OnXScrollListener() {

			@Override
			public void onXScrolling(View view) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mListView.setRefreshTime(AppState.showLastReFresh(context, "ProductFragmentTwo"));
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				// Position 0 is the list header, so position i maps to list index i - 1; for
				// example, tapping position 3 opens list.get(2).
				if (i < 1 || list == null || list.size() < 1)// 由于添加头部个数所以要减1
					return;

				Intent intent = new Intent(context, ProductDetailActivity.class);
				intent.putExtra("LOAN_ID", list.get(i - 1).getId());
				if(categoryId == 3){

					intent.putExtra("TYPES", 1);
				}
				LogUtils.v("zrb","ProductFragmentTwo:" + type);
				intent.putExtra("ZRTYPE", type);
				startActivityForResult(intent, 5);

			}
		});

		mHandler = new Handler();
	}

	private void getProductList() {
		// Both status views are hidden before each request, so a stale empty or failed state does
		// not show while loading.
		listEmptyView.setVisibility(View.GONE);
		freshFailedView.setVisibility(View.GONE);
		LogUtils.v("categray_id", categoryId + "type" + currentType);
		executeRequest(new GsonRequest<ProductList>(ProductList.class, responseListener(), errorListener()) {

			@Override
			protected Map<String, String> getParams() {

				// For example, a second page for product 12 sends query_flag=1, page_index=2,
				// product_id=12 and type=0.
				return new EncodeParams().add("query_flag", "1").add("page_index", "" + page).add
						("product_id",String.valueOf(product_id)).add("type", String.valueOf(currentType)).build
						(VolleyUrl.NORMAL_PRODUCTS_URL);
			}
		});
	}

	private Response.Listener<ProductList> responseListener() {
		return new Response.Listener<ProductList>() {

			@Override
			public void onResponse(ProductList response) {
				LogUtils.i(TAG, new Gson().toJson(response));
				
				
				// The rows are taken as they arrive; a load-more appends them after the rows
				// already shown.
				if (response.getLoanList().size() > 0) {
					if (isrefresh) {
						// A refresh replaces the old rows; an empty refresh clears them below.
						list.clear();
					}
					// Once a page has rows, further pages may be loaded.
					mListView.setPullLoadEnable(true, "查看更多");
					list.addAll(response.getLoanList());
					listProductAdapter.notifyDataSetChanged();
				}
				// 加载数据为空时
				else {
					if (isrefresh) {
						list.clear();
						listProductAdapter.notifyDataSetChanged();
					}
					listLoadingView.setVisibility(View.GONE);
					freshFailedView.setVisibility(View.GONE);
					// The list shows listEmptyView while the adapter has no rows.
					mListView.setEmptyView(listEmptyView);

					if (isloadmore) {
						// For example, a load-more that moved page from 2 to 3 and got no rows
						// sets it back to 2 and turns load-more off.
						page--;
						LogUtils.e(TAG, page + "页");
						mListView.setPullLoadEnable(false, "");
					}

					listEmptyView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Tapping the empty view starts a fresh load through the list's own
							// refresh.
							mListView.onFresh();
						}
					});
				}
				// Stores the time read back by setRefreshTime calls in the refresh and scroll
				// listeners.
				AppState.setRefreshTime(context, "ProductFragmentTwo");
				// Both indicators are stopped, since the flags do not say which one is running.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				dismissLoadingDialog();
				LogUtils.d(TAG, "responseListener");
			}
		};
	}

	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LogUtils.d(TAG, "errorListener");
				 // On a failed load-more the page number is rolled back, so the next load-more
				 // asks for the same page again.
				 if (isloadmore) {
					 page--;
				 }
				 mListView.stopRefresh();
				 mListView.stopLoadMore();
			}
		};
	}
}

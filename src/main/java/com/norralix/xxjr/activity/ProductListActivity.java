/*
 * Shows a paged, pull-to-refresh list of loan products for one category and opens a detail screen
 * when a row is tapped. initActionbar reads the intent extras and sets the title and the
 * currentType, categoryId and type fields. It must run before initViews, because the adapter
 * receives type when it is built. getProductList sends page, currentType and categoryId to the
 * server. responseListener then replaces or appends rows in the shared list, depending on the
 * isrefresh and isloadmore flags that onRefresh and onLoadMore set. A result code 5 from the
 * detail screen is passed up to this screen's own caller.
 */
package com.norralix.xxjr.activity;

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
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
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

public class ProductListActivity extends BaseActivity implements LJListView.IXListViewListener, AbsListView.OnScrollListener {
    private String TAG = "ProductListActivity";
	public final static int ZHUAN_RANG_BIAO_TYPE = 0;
	public final static int TIAN_YING_BAO_TYPE = 1;
	public final static int DING_TOU_BAO_TYPE = 2;
    public final static int XIN_SHOU_BIAO_TYPE=3;
	/**
	 * Sent as category_id; the default of 1 holds until initActionbar overwrites it.
	 */
	private int categoryId = 1;
	private boolean isPrepared = false;
	/**
	 * One-based page sent as page_index: reset to 1 on refresh, incremented on load more, and
	 * rolled back when a load-more page comes back empty.
	 */
	private int page = 1;
	/**
	 * When true, the next non-empty response clears the list before adding rows; when false it
	 * appends.
	 */
	private boolean isrefresh = true;
	/**
	 * When true, an empty response rolls page back and disables load more.
	 */
	private boolean isloadmore = true;
	/**
	 * Sent as the type parameter: 1 for the TYPE=1 path, 0 for the category paths.
	 */
	private int currentType = 0;
	private int location;
	/**
	 * Stays -1 unless initActionbar matches a case; it is handed to the adapter and to the detail
	 * screen as ZRTYPE.
	 */
	private int type = -1;
	private Handler mHandler;
	private LJListView mListView;
	private ListProductXXAdapter listProductAdapter;
	private View freshFailedView;
	private View listLoadingView;
	private View listEmptyView;
	/**
	 * The same instance is held by the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<ProductList.LoanListEntity> list;
	private Context context;
	private String[] productState;
	private ACache mCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_list_product);
        findViewById(R.id.llsf).setBackgroundResource(R.drawable.bg_app);
		context = this;
		initActionbar(getIntent());
		initViews();
		getProductList();
		mListView.onFresh();

	}

	private void initActionbar(Intent intent) {
		// Example: TYPE=1 gives currentType 1, categoryId 0 and type 0 whatever CATEGARYY_ID is;
		// with no TYPE and CATEGARYY_ID=2 the values are 0, 2 and 2. Any other id leaves the
		// defaults 0, 1 and -1 and sets no title.
		int ids = intent.getIntExtra("CATEGARYY_ID", 0);
		int flags = intent.getIntExtra("TYPE", 0);

        if (flags == 1) {
			setActionBar(getActionBar(), "产品3");
			currentType = 1;
			categoryId = 0;
			type = 0;
		} else {
			switch (ids) {
                case 1:
                    setActionBar(getActionBar(), "产品2");
                    currentType = 0;
                    categoryId = 1;
                    type = 1;
                    break;
                case 2:
                    setActionBar(getActionBar(), "定投宝");
                        currentType = 0;
                    categoryId = 2;
                    type = 2;
                    break;
                case 3:
                    setActionBar(getActionBar(), "产品1");
                    currentType = 0;
                    categoryId = 3;
                    type = 3;
                    break;


            }
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen is started with request code 5; when it also returns 5, this screen
		// returns 5 and closes, so the result travels up the stack.
		if(requestCode ==5&&resultCode==5){
			setResult(5);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onclickLeft() {
		finish();
	}

	@Override
	protected void onclickRight() {

	}

    private void dismissLoadingDialog(){
        // loadingDialog comes from BaseActivity; it is dismissed only while it is showing.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

	private void initViews() {
		mListView = (LJListView) findViewById(R.id.tyb_xListView);

		// Load more starts disabled, so only pull-to-refresh fetches pages at first.
		mListView.setPullLoadEnable(false, null);
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(false);

		mListView.setDivider(getResources().getDrawable(
				R.drawable.transparent));
		mListView.setDividerHeight(20);
		list = new ArrayList<ProductList.LoanListEntity>();

		LayoutInflater inflater = getLayoutInflater();
		listProductAdapter = new ListProductXXAdapter(inflater, list, type);
		mListView.setAdapter(listProductAdapter);

		freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
		listLoadingView = inflater.inflate(R.layout.loading_list, null);
		listEmptyView = inflater.inflate(R.layout.list_empty, null);
		((ViewGroup) mListView.getParent()).addView(freshFailedView);
		((ViewGroup) mListView.getParent()).addView(listEmptyView);

		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// Positions are offset by one: position 0 is ignored, and position n maps to list
				// index n-1.
				if(pos<1 || list == null || list.size()<1)
					return;
				 Intent intent = new Intent(context,
				 ProductDetailActivity.class);
				 intent.putExtra("LOAN_ID",list.get(pos-1).getId());
				// Only category 3 adds the TYPES=1 extra.
				if (categoryId == 3) {
					intent.putExtra("TYPES", 1);
				}
					 LogUtils.v("zrb", TAG + ":" + type);
				intent.putExtra("ZRTYPE", type);
				startActivityForResult(intent,5);



			}


		});

		mHandler = new Handler();
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	public void onRefresh() {
		// Shows the last-refresh time stored under TAG, which responseListener records after each
		// successful reply.
		mListView.setRefreshTime(AppState.showLastReFresh(context,TAG));
		isrefresh = true;
		isloadmore = false;
		page = 1;
		getProductList();
	}

	@Override
	public void onLoadMore() {

		isrefresh = false;
		isloadmore = true;
		page++;
		getProductList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mListView.setRefreshTime(AppState.showLastReFresh(context, TAG));// 显示上次刷新时间

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	private void getProductList() {
		// Hides the empty and failed views before every request so that a previous state does not
		// stay visible during loading.
		listEmptyView.setVisibility(View.GONE);
		freshFailedView.setVisibility(View.GONE);
        LogUtils.v("categray_id",categoryId+"type"+currentType);
		executeRequest(new GsonRequest<ProductList>(ProductList.class,
				responseListener(), errorListener()) {
			@Override
			protected Map<String, String> getParams() {
				// The map is built when Volley asks for it, so it reads the current page,
				// currentType and categoryId at send time.
				return new EncodeParams()
						.add("query_flag", "1")
						.add("page_index", "" + page)
						.add("type", currentType + "")
						.add("category_id", "" + categoryId)
						.build(VolleyUrl.NORMAL_PRODUCTS_URL);
			}

		});
	}

	private Response.Listener<ProductList> responseListener() {
		return new Response.Listener<ProductList>() {

			@Override
			public void onResponse(ProductList response) {
                LogUtils.i(TAG, new Gson().toJson(response));
				// A non-empty page either replaces the rows (refresh) or appends them (load more).
				if (response.getLoanList().size()>0) {
					if (isrefresh)
						list.clear();
					list.addAll(response.getLoanList());
					if(page == 1){
					}

					listProductAdapter.notifyDataSetChanged();
					if (response.getPageTotal() > response.getPageIndex()) {
						mListView.setPullLoadEnable(true, "");
					}
				} else {
					// 为空
					if (isrefresh) {
						list.clear();
						listProductAdapter.notifyDataSetChanged();
					}
					listLoadingView.setVisibility(View.GONE);
					freshFailedView.setVisibility(View.GONE);
					mListView.setEmptyView(listEmptyView);
					if (isloadmore) {
						// 请求回来，list items 为空
						page--;
						LogUtils.e(TAG, page + "页");
						mListView.setPullLoadEnable(false, "");
					}

					// Tapping the empty view starts a new pull-to-refresh.
					listEmptyView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mListView.onFresh();
						}
					});

				}

                // The refresh time is stored for every successful reply, whether the page was
                // empty or not.
                AppState.setRefreshTime(context,TAG);
				mListView.stopRefresh();
				mListView.stopLoadMore();
                dismissLoadingDialog();
				LogUtils.d(TAG, "responseListener");

			};
		};
	}

	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Rolls back a failed load-more page and stops the refresh and load-more indicators
				// so the list can be pulled again; the rows already shown stay as they are.
				LogUtils.d(TAG, "errorListener");
				if (isloadmore && page > 1)
					page--;
				mListView.stopRefresh();
				mListView.stopLoadMore();
			};
		};
	}

}

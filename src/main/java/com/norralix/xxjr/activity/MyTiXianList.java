/*
 * Shows the logged-in account's bill records of business type PWTX for a chosen date range, one
 * page at a time, in a pull-to-refresh list. The range starts as the first of the current month
 * through today; the pickers opened from the two date rows report back through setData, which
 * updates the date strings, their millisecond values and their month parts. Refresh, load-more and
 * the confirm button all send the same request through getBankList. The flags isrefresh,
 * isloadmore, isSearch and isLoading tell the shared listeners whether to replace or append rows
 * and whether to step the page number back.
 */
package com.norralix.xxjr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.TiXianAdapter;
import com.norralix.xxjr.model.BillList;
import com.norralix.xxjr.model.MyTiXianBean;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.utils.PopDataUtil;
import com.norralix.xxjr.view.LJListView;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.VolleyUrl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class MyTiXianList extends BaseActivity implements LJListView.IXListViewListener, AbsListView.OnScrollListener,View.OnClickListener, PopDataUtil.OnDataSelectListener {
	public String TAG = "MyChongZhiList";
	private ArrayList<BillList> list;
	private Context context;
	/**
	 * Declared but never changed; the list view's own refresh state is what gets stopped in both
	 * listeners.
	 */
	private boolean mPullRefreshing = false;
	private View freshFailedView;
	private View listLoadingView;
	private View listEmptyView;
	private LJListView mListView;
	private TiXianAdapter adapter;
	private int page = 1;
	private View headerView;
	/**
	 * Set by every entry point before a request; the response listener reads them to decide
	 * between replacing and appending.
	 */
	private boolean isrefresh = true;
	private boolean isloadmore = true;
	private LayoutInflater inflater;
	private RelativeLayout startTime1,endTime1;
	private TextView selectStartTime,selectEndTime;
	private Button queDing;
	/**
	 * firstTime and currentTime are yyyy-MM-dd strings sent as start_time and end_time; the two
	 * month fields hold only the two-digit month part.
	 */
	private String firstTime,currentTime,selectStartMonth,selectEndMonth;
	private SimpleDateFormat formatter;
	/**
	 * Millisecond values of the two dates, used only for the start-before-end check on confirm.
	 */
	private Long firstTimeLong,endTimeLong;
	private String[] mData;
	private PopDataUtil popDataUtil = new PopDataUtil();
	private boolean isSearch = true;
	/**
	 * True only from onLoadMore until either listener finishes; while set, the confirm button does
	 * nothing.
	 */
	private boolean isLoading = false;
	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_list);
		context = this;
		setActionBar(getActionBar(), "提现记录");
		initView();
		// Must run before any request, because getParams reads firstTime and currentTime.
		initData();
		mListView.onFresh();
	}

	private void initData() {
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		currentTime = formatter.format(curDate);
		mData = currentTime.split("-");
		// mData is [year, month, day] of today, so the start date keeps year and month and
		// replaces the day with 01.
		firstTime = mData[0] +"-"+ mData[1] + "-01";
		selectStartTime.setText(mData[0] + "年" + mData[1] + "月01日");
		selectEndTime.setText(mData[0] + "年" + mData[1] + "月" + mData[2] + "日");
		try {
			firstTimeLong = formatter.parse(firstTime).getTime();
			endTimeLong = formatter.parse(currentTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Only the month text is kept here; the same-month check reads the years from the date
		// strings.
		selectStartMonth = mData[1];
		selectEndMonth = mData[1];
	}

	@Override
	protected void onclickLeft() {
		finish();
	}

	private void initView() {
		mListView = (LJListView) findViewById(R.id.tixian_xListView);
		queDing = (Button) findViewById(R.id.queding);
		selectStartTime = (TextView) findViewById(R.id.select_start_time);
		selectEndTime = (TextView) findViewById(R.id.select_end_time);
		startTime1 = (RelativeLayout) findViewById(R.id.start_time);
		endTime1 = (RelativeLayout) findViewById(R.id.end_time);
		inflater = getLayoutInflater();
		mListView.setPullLoadEnable(true, null);
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(false);
		list = new ArrayList<BillList>();
		adapter = new TiXianAdapter(inflater, list, context);
		// The adapter can ask for a redraw through this callback, which simply notifies the list
		// view again.
		adapter.setUpdateListener(new TiXianAdapter.updateListener() {

			@Override
			public void updata() {
				adapter.notifyDataSetChanged();
			}
		});
		mListView.setAdapter(adapter);
		freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
		listLoadingView = inflater.inflate(R.layout.loading_list, null);
		listEmptyView = inflater.inflate(R.layout.list_empty, null);
		((ViewGroup) mListView.getParent()).addView(freshFailedView);
		((ViewGroup) mListView.getParent()).addView(listLoadingView);
		((ViewGroup) mListView.getParent()).addView(listEmptyView);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);

		startTime1.setOnClickListener(this);
		endTime1.setOnClickListener(this);
		queDing.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		LogUtils.v(TAG, "refresh");
		mListView.setRefreshTime(AppState.showLastReFresh(this, TAG));
		isrefresh = true;
		isloadmore = false;
		// A pull refresh clears isSearch, so only isrefresh makes the reply replace the rows.
		isSearch = false;
		page = 1;
		getBankList();
	}

	@Override
	public void onLoadMore() {
		isrefresh = false;
		isloadmore = true;
		isSearch = false;
		// The page is advanced before the request; an empty reply or a failed load-more steps it
		// back.
		page++;
		isLoading = true;
		getBankList();
	}

	private void getBankList() {
		// Both status views are hidden before each request; the reply decides which one shows
		// again.
		listEmptyView.setVisibility(View.GONE);
		freshFailedView.setVisibility(View.GONE);
		executeRequest(new GsonRequest<MyTiXianBean>(MyTiXianBean.class,
				responseListener(), errorListener()) {
			@Override
			protected Map<String, String> getParams() {
				return new EncodeParams()
						.add("page_index", page + "")
						.add("busi_tp", "PWTX")
						.add("start_time", firstTime)
						.add("end_time", currentTime)
						.add("account_id",
								AppState.login.getCustomer().getAccountId() + "")
						.build(VolleyUrl.QUERYBILL);
			}
		});
	}

	private Response.Listener responseListener() {
		return new Response.Listener<MyTiXianBean>() {
			@Override
			public void onResponse(MyTiXianBean response) {
				LogUtils.i(TAG, new Gson().toJson(response));
				// An empty reply to a refresh or search clears the old rows, so records from an
				// earlier range do not stay on screen.
				if(isrefresh && response.getBill_list().size() == 0){
					list.clear();
					adapter.notifyDataSetChanged();
					Log.d("MyTiXianList","走这个111111111111");
				}
				if (response.getBill_list().size() > 0) {
					// A refresh or search replaces the rows; a load-more appends, e.g. ten rows
					// from page 2 are added after those of page 1.
					if (isrefresh) {
						list.clear();
					}
					if(isSearch){
						list.clear();
					}
					mListView.setPullLoadEnable(true, "查看更多");
					list.addAll(response.getBill_list());
					adapter.notifyDataSetChanged();
					Log.d("MyTiXianList","走这个222222222222");
				} else {
					listLoadingView.setVisibility(View.GONE);
					freshFailedView.setVisibility(View.GONE);
					mListView.setEmptyView(listEmptyView);
					// An empty load-more steps the page back to the last page that had rows and
					// turns off further pulling.
					if (isloadmore) {
						page--;
						LogUtils.e(TAG, page + "页");
						mListView.setPullLoadEnable(false, "没有更多数据");
					}
					Log.d("MyTiXianList","走这个333333333");
				}
				// Stores the refresh time that showLastReFresh reads on the next pull.
				AppState.setRefreshTime(activity, TAG);
				LogUtils.d(TAG, "responseListener");
				// Both indicators are stopped whichever request was running, because one listener
				// serves all three entry points.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				isLoading = false;
			}
		};
	}

	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.d(TAG, "errorListener" + error.getLocalizedMessage());
				// Only a failed load-more undoes its page++; a failed refresh or search leaves
				// page at 1.
				if (isloadmore && isLoading) {
					page--;
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
				isLoading = false;
			}
		};
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.start_time:
				// The tapped row is passed as the anchor, and setData later gets that same row
				// back to tell start from end.
				popDataUtil.showPopWindow(startTime1,this, this, true, this);
				break;
			case R.id.end_time:
				popDataUtil.showPopWindow(endTime1,this, this, true, this);
				break;
			case R.id.queding:
				if(!isFastDoubleClick()){
					Log.d("MyTiXianList","queDing::::::::::::"+System.currentTimeMillis());
					// Equal dates pass; only a start later than the end is refused.
					if(firstTimeLong > endTimeLong){
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("提示");
						builder.setMessage("开始时间不能大于结束时间");
						builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
						return;
					}else{
						// A search is dropped while a load-more is in flight, so the two replies
						// cannot mix rows.
						if(isLoading){
							return;
						}else{
							// Months are compared as two-digit strings such as "03", together
							// with the years taken from the date strings.
							if(selectStartMonth.equals(selectEndMonth) && firstTime.split("-")[0].equals(currentTime.split("-")[0])){
								// A search starts over at page 1, and isSearch plus isrefresh make
								// the reply replace the list.
								page = 1;
								isrefresh = true;
								isSearch = true;
								getBankList();
							}else{
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setTitle("提示");
								builder.setMessage("只能查询同一个月的记录");
								builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.show();
							}
						}
					}
				}
				break;
		}
	}

	@Override
	public void setData(String data, View view) {
		switch (view.getId()){
			case R.id.start_time:
				// The result is parsed with the yyyy-MM-dd formatter and split on "-", so it is
				// expected in that form; if parsing fails, the previous millisecond value stays.
				firstTime = FormateUtil.formatDate(data);
				try {
					firstTimeLong = formatter.parse(firstTime).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				mData = firstTime.split("-");
				selectStartTime.setText(mData[0] + "年" + mData[1] + "月" + mData[2] + "日");
				selectStartMonth = mData[1];
				break;
			case R.id.end_time:
				currentTime = FormateUtil.formatDate(data);
				try {
					endTimeLong = formatter.parse(currentTime).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				mData = currentTime.split("-");
				selectEndTime.setText(mData[0] + "年" + mData[1] + "月" + mData[2] + "日");
				selectEndMonth = mData[1];
				break;
		}
	}

	/**
	 * Static, so the 500 ms window is shared by every instance of this screen.
	 */
	private static long lastClickTime;
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// A rejected click does not move lastClickTime: with a click accepted at 1000 ms, one at
		// 1300 returns true and one at 1600 returns false, since 1600 - 1000 = 600.
		if ( time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}

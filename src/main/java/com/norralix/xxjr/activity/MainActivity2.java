/*
 * Home screen activity. It shows a cached loan product in one pager, a banner carousel that
 * advances on a timer with a row of dots, and entry rows that lead to product screens. Loan,
 * account summary and banner data are fetched with Volley, and each response is written to ACache.
 * The loan and banner views are then rebuilt by reading that cache back in iniLoan and
 * initAdvertisement. At start-up it also asks the server for version info; a newer version opens
 * an update dialog that can bind DownLoadService and talk to it through a pair of Messengers.
 */
package com.norralix.xxjr.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewExtend;
import com.squareup.picasso.Picasso;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.HomePageviewerAdapter;
import com.norralix.xxjr.adapter.HomeSummaryAdapter;
import com.norralix.xxjr.fragment.SettingFragment;
import com.norralix.xxjr.model.Banners;
import com.norralix.xxjr.model.Loan;
import com.norralix.xxjr.model.SummaryList;
import com.norralix.xxjr.model.VersionInfo;
import com.norralix.xxjr.service.DownLoadService;
import com.norralix.xxjr.utils.ACache;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.RequestManager;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the pull-to-refresh listener and as the click listener for the home buttons
 * in onCreate.
 */
public class MainActivity2 extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ScrollView>, View.OnClickListener {

	private Intent intent = null;
	/**
	 * Messenger to the bound download service; set in onServiceConnected and cleared on
	 * disconnect.
	 */
	private Messenger rMessenger = null;
	/**
	 * Result of bindService, so onDestroy unbinds only a connection that was actually made.
	 */
	private boolean mIsBind;
	/**
	 * Wraps mHandler and travels as replyTo, letting the service answer this activity.
	 */
	private Messenger mMessenger = null;
	private String TAG = "MainActivity2";
	/**
	 * Banners last read from the cache; the scroll handler and the banner click listeners both
	 * read it.
	 */
	private Banners bannerList = null;
	/**
	 * Null until the version response arrives; the update dialogs and doBindService all read it.
	 */
	private VersionInfo versionInfo = null;

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private List<View> viewList;
	private HomePageviewerAdapter adapter;
	private ViewPager roundViewPager;
	private LinearLayout linearPointGroup;
	private TextView tv_rate;
	private HomeSummaryAdapter summaryAdapter;
	private SummaryList summaryList;
	private View view1, view2, view3;
	private PullToRefreshScrollViewExtend pullToRefreshView;
	private Loan loan;
	private ViewPager bannerPager;
	/**
	 * Holds only the current loan's category name, so its size sets the offscreen page limit to
	 * one.
	 */
	private List<String> charlabs = new ArrayList<String>();
	/**
	 * Last page reported by pageChangeListener, reapplied each time iniLoan replaces the adapter.
	 */
	private int selectedPage;
	private Context context;
	private AdOnPagerChangeListener mAdOnPagerChangeListener = new AdOnPagerChangeListener();
	private AdAdapter mAdadapter = new AdAdapter();
	private ACache mCache;
	private final Gson mGson = new Gson();
	/**
	 * Index of the banner whose dot is enabled; both the scroll handler and
	 * AdOnPagerChangeListener move it.
	 */
	private int pos;
	/**
	 * One dot view per banner, kept in the same order as images and the banner list.
	 */
	private List<View> pointList = new ArrayList<View>();
	public static final int WHAT_AUTO_SCROLL = 1;
	/**
	 * The scroll handler reposts its message only while this is true.
	 */
	public boolean isRunning = true;
	/**
	 * Set to 1 or 2 by the row tapped and passed on to ChengGuProductList after the research
	 * check.
	 */
	private int guChengState = 1;
	/**
	 * True until a banner load starts the auto-scroll timer; reset when a load brings no banners.
	 */
	private boolean isAddPoint = true;


	/**
	 * Views and mCache are looked up before iniLoan because it writes into roundViewPager, tv_rate
	 * and pullToRefreshView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home);
		getWindow().setBackgroundDrawableResource(R.drawable.bg_app);
		roundViewPager = (ViewPager) findViewById(R.id.home_round_vpr);
		context = this;
		bannerPager = (ViewPager) findViewById(R.id.home_SplineChart_viewpager);
		setActionBar(getActionBar(), "旭轩汇", R.drawable.sliding_right,
				R.drawable.go_menu_1);
		pullToRefreshView = (PullToRefreshScrollViewExtend) findViewById(R.id.home_pull_refresh_view);
		linearPointGroup = (LinearLayout) findViewById(R.id.llPointGroup);
		tv_rate = (TextView) findViewById(R.id.home_productRate);
		pullToRefreshView.setOnRefreshListener(this);
		pullToRefreshView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		mCache = ACache.get(this);
		findViewById(R.id.home_productDetail_btn).setOnClickListener(this);
		// Only the cached loan is shown here; no loan request is sent until the first pull
		// refresh, so an empty cache leaves the loan pager blank.
		iniLoan();
		findViewById(R.id.rl_panyingdai).setOnClickListener(this);
		findViewById(R.id.rl_guquansimu).setOnClickListener(this);
		findViewById(R.id.rl_chengyinjijin).setOnClickListener(this);
		getImageUrl();
		// The server is always asked, so a newer server version is detected.
		checkupdate();
	}

	/**
	 * Both screens use request code 1, so onActivityResult handles a result from either one the
	 * same way.
	 */
	@Override
	protected void onclickLeft() {
		if (AppState.login == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(this,
					com.norralix.xxjr.activity.MyCenterActivity.class);
			startActivityForResult(intent, 1);
		}
		
		overridePendingTransition(0,R.anim.left_in);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.v(TAG, "" + requestCode + resultCode);
		// Only a result of BACKE_LOGIN from those screens reopens the login screen; any other
		// result is ignored.
		if (requestCode == 1 && resultCode == AccountManagmentActivity.BACKE_LOGIN) {
			CommonUtils.launchActivity(this, LoginActivity.class);
		}
	}

	@Override
	public void finish() {
		super.finish();
	
	}

	@Override
	protected void onclickRight() {
		// 设置
		CommonUtils.launchActivity(this, SettingFragment.class);
	}

	/**
	 * 加载缓存的贷款数据
	 */
	private void iniLoan() {
		// getAsObject yields null when nothing is cached, and then the whole block, including
		// ending the pull indicator, is skipped.
		this.loan = (Loan) mCache.getAsObject("HOME_LOAN");
		if (null != loan) {

			charlabs.clear();
			charlabs.add(loan.getCategoryName());
			adapter = new HomePageviewerAdapter(this, loan);
			roundViewPager.setOffscreenPageLimit(charlabs.size());
			roundViewPager.setAdapter(adapter);
			roundViewPager.setOnPageChangeListener(pageChangeListener);
			// selectedPage is restored and the listener called directly, because setCurrentItem does
			// not report the page it already shows.
			roundViewPager.setCurrentItem(selectedPage);
			pageChangeListener.onPageSelected(selectedPage);

			// Shows the transfer rate when the category id is 0, otherwise the product rate; for
			// example, category 0 with transRate 8.5 displays "8.5%".
			if (!CommonUtils.isNull(String.valueOf(loan.getCategoryId()))
					&& !CommonUtils.isNull(String.valueOf(loan.getTransRate()))
					&& loan.getProduct() != null
					&& !CommonUtils.isNull(String.valueOf(loan.getProduct()
							.getRate()))) {
				tv_rate.setText(String
						.valueOf(loan.getCategoryId() == 0 ? loan
								.getTransRate() : loan.getProduct().getRate())
						+ "%");

			} else {
				LogUtils.d(TAG, "为空了");
			}
			// Also ends the pull indicator when reached from responseLoan after a refresh.
			pullToRefreshView.onRefreshComplete();
		}
	}

	/**
	 * 获取贷款数据
	 */
	private void getLoan() {
		// Posts the installed app version; the reply is handled by responseLoan and failures by
		// errorListener.
		executeRequest(new CustomJsonObjectRequest(Method.POST,
				new EncodeParams().add("version",
						CommonUtils.softVersion(activity)).build(
						VolleyUrl.HOME_PRODUCTS_URL), responseLoan(),
				errorListener()));
	}

	private Response.Listener<JSONObject> responseLoan() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if (loan != null) {
						LogUtils.v("TAG", "loan" + loan.getAmount());
					}
					// The parsed loan goes to the cache first and iniLoan reads it back, so the
					// screen always shows the cached copy; a reply without a "loan" field throws
					// JSONException and nothing is redrawn.
					mCache.put("HOME_LOAN", mGson.fromJson(
							jsonObject.getString("loan"), Loan.class));
					AppState.setRefreshTime(context, TAG);
					iniLoan();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A pull refresh reloads the loan, the account summary and the banners; the loan response
		// or any failed request ends the refresh indicator.
		getLoan();
		getSummary();
		getImageUrl();
	}

	/**
	 * 账户信息
	 */
	private void getSummary() {
		// The summary reply is only cached under HOME_SUMMARYS; this activity does not display it.
		executeRequest(new GsonRequest<SummaryList>(SummaryList.class,
				responseSummaryListListener(), errorListener()) {
			@Override
			protected Map<String, String> getParams() {
				return new EncodeParams().build(VolleyUrl.SUMMARY);
			}
		});
	}

	private Response.Listener<SummaryList> responseSummaryListListener() {
		return new Response.Listener<SummaryList>() {
			@Override
			public void onResponse(SummaryList response) {
				LogUtils.e(TAG, new Gson().toJson(response));
				mCache.put("HOME_SUMMARYS", response);
			}
		};
	}

	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LogUtils.e(TAG, volleyError.toString());
				// A failed request also closes the loading dialog and ends the pull indicator.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				pullToRefreshView.onRefreshComplete();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_productDetail_btn:
			// No loan until one is cached or fetched; the tap is ignored until then.
			if (loan != null) {
				Intent intent = new Intent(this, ProductDetailActivity.class);
				intent.putExtra("LOAN_ID", loan.getId());
				startActivity(intent);
			}
			break;
		case R.id.rl_panyingdai:
			// 产品栏
			CommonUtils.launchActivity(this, ProductDetailsListActivity.class);
			break;
		case R.id.rl_guquansimu:
			// Both fund rows take the same login and research path; only the value of guChengState
			// differs.
			guChengState = 1;
			if (chekLogIn())
				chekIsResearch();
			break;
		case R.id.rl_chengyinjijin:
			guChengState = 2;
			if (chekLogIn())
				chekIsResearch();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when a login is present; otherwise it opens the login screen and returns false,
	 * so the caller skips the research request.
	 */
	private boolean chekLogIn() {
		boolean tag = false;
		if (AppState.login == null) {
			CommonUtils.launchActivity(this, LoginActivity.class);
			tag = false;
		} else {
			tag = true;
		}
		return tag;
	}

	// ----------------------------------------广告页--------------------------------------
	private void initAdvertisement() {
		// Reads back the list that imgUrlResponse has just cached.
		bannerList = (Banners) mCache.getAsObject("BANNERS_IMAGE_LIST");
		LogUtils.e(TAG, "size" + bannerList.getBanner_list().size());
		// images, the dots and pos are reset together, so all three stay index-aligned with the
		// new banner list.
		images.clear();
		linearPointGroup.removeAllViews();
		pointList.clear();
		pos = 0;
		for (int i = 0; i < bannerList.getBanner_list().size(); i++) {
			ImageView image = new ImageView(context);

			final String url = bannerList.getBanner_list().get(i).getUrl();
			LogUtils.e(TAG, "imgurl" + url);
			Picasso.with(context).load(url).into(image);

			// The index is captured so each image's click looks up its own banner's load URL when
			// tapped.
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = bannerList.getBanner_list().get(index)
							.getLoadUrl();
					Intent it = new Intent(context, WebActivity.class);
					it.putExtra("URL", url);
					it.putExtra("STATE", 1);
					startActivity(it);
				}
			});
			images.add(image);

			// 创建point对象
			View v = new View(context);
			// Each dot is 20 by 20 pixels with a 16 pixel gap to the next one.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.rightMargin = 16;
			v.setLayoutParams(lp);
			// 设置资源
			v.setBackgroundResource(R.drawable.point_bg);
			// 设置默认状态
			if (pos == i) {
				v.setEnabled(true);
			} else {
				v.setEnabled(false);
			}
			// 添加到线性布局
			linearPointGroup.addView(v);
			pointList.add(v);
		}
		// 设置数据
		bannerPager.setAdapter(mAdadapter);
		bannerPager.setOnPageChangeListener(mAdOnPagerChangeListener);
		// Images and dots are rebuilt on every load, but the first auto-scroll message is sent
		// only on the first load with banners; isAddPoint is cleared below, so a refresh does
		// not start a second scroll loop.
		if (isAddPoint) {

			// 发送消息,设置图片轮换
			handler.sendEmptyMessageDelayed(WHAT_AUTO_SCROLL, 7000);
		}
		isAddPoint = false;
		// With no banners there is no dot to scroll to: the timer waits for a load that has some.
		if (images.isEmpty()) {
			handler.removeMessages(WHAT_AUTO_SCROLL);
			isAddPoint = true;
		}
	}

	/**
	 * Auto-scroll loop: the first message comes 7 seconds after a load and each later one 5
	 * seconds after the last. From the last page it wraps to 0; with three banners, on page 2 it
	 * disables dot 2, sets pos to 0 and shows page 0. Otherwise it moves pos one page forward.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (WHAT_AUTO_SCROLL == msg.what) {
				if (bannerPager.getCurrentItem() == bannerList
						.getBanner_list().size() - 1) {
					pointList.get(bannerPager.getCurrentItem())
							.setEnabled(false);
					pos = 0;
				} else {
					pointList.get(bannerPager.getCurrentItem())
							.setEnabled(false);
					pos = pos + 1;
				}
				bannerPager.setCurrentItem(pos);
				// Enables the dot of the page now showing, after the previous page's dot was
				// disabled above.
				pointList.get(bannerPager.getCurrentItem()).setEnabled(
						true);
				if (isRunning) {
					sendEmptyMessageDelayed(WHAT_AUTO_SCROLL, 5000); // 5秒跳动一次
				}
			}
		}
	};

	/**
	 * Pages are the ImageViews stored in images. instantiateItem adds the stored view and returns
	 * it as the page key, and destroyItem removes it again, so identity comparison is enough in
	 * isViewFromObject.
	 */
	class AdAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return images.get(position);
		}

		@Override
		public int getCount() {

			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * ViewPager 滑动监听
	 */
	class AdOnPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Enables the dot for the new page, disables the dot stored in pos and then records the
		 * new page in pos.
		 */
		public void onPageSelected(int position) {
			// 取得该切换的页面对应的索引
			pointList.get(position).setEnabled(true);
			pointList.get(pos).setEnabled(false);
			pos = position;
		}

	}

	/**
	 * Banner image views, index-aligned with pointList and with the cached banner list.
	 */
	private List<ImageView> images = new ArrayList<ImageView>();

	/**
	 * Reads AppState.login directly, so it is called only after chekLogIn has returned true.
	 */
	private void chekIsResearch() {
		// The loading dialog is dismissed by the success listener or the shared errorListener.
		CommonUtils.createLoadingDialog(this, loadingDialog, "跳转中").show();
		executeRequest(new CustomJsonObjectRequest(Method.POST,
				new EncodeParams().add("customer_id",
						String.valueOf(AppState.login.getCustomer().getId()))
						.build(VolleyUrl.IS_RESEARCH), responseIsResearch(),
				errorListener()));

	}

	private Response.Listener<JSONObject> responseIsResearch() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.v(TAG, "isChecked" + response);
				loadingDialog.dismiss();
				try {
					// A non-zero "sc" opens ActivityResearch; zero opens ChengGuProductList with
					// the row's guChengState.
					if (response.getInt("sc") != 0) {
						// 没有调研
						CommonUtils.launchActivity(context,
								ActivityResearch.class);
					} else {
						Intent intent = new Intent(context,
								ChengGuProductList.class);
						intent.putExtra("guCheng_state", guChengState);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 获取轮播图图片地址
	 */
	private void getImageUrl() {
		// Fetches the banner list; the reply is cached and then drawn by initAdvertisement, while
		// failures go to the shared errorListener.
		executeRequest(new GsonRequest<Banners>(Banners.class,
				imgUrlResponse(), errorListener()) {
			@Override
			protected Map<String, String> getParams() {
				return new EncodeParams().build(VolleyUrl.BANNER);
			}
		});
	}

	private Response.Listener<Banners> imgUrlResponse() {
		return new Response.Listener<Banners>() {
			@Override
			public void onResponse(Banners bannerList) {
				mCache.put("BANNERS_IMAGE_LIST", bannerList);
				LogUtils.e(TAG, "result-->" + mGson.toJson(bannerList));
				initAdvertisement();
			}
		};
	}


	/**
	 * True during the short window after a key press, when the next press is passed on to the
	 * normal key handling.
	 */
	private boolean isFinish = false;

	/**
	 * Handles every key, not only back. The first press shows a toast and is consumed while it
	 * sets isFinish; a press within about 2 seconds goes to super. Each press starts a thread that
	 * clears the flag after 2 seconds, so a press at 0 s is consumed and one at 1.5 s passes
	 * through.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		CommonUtils.showToast(this, "再按一次退出程序");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					isFinish = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		return isFinish ? super.onKeyDown(keyCode, event) : (isFinish = true);
	}

	/**
	 * Called only after versionInfo is set by the version response. Update downloads at once on
	 * Wi-Fi and otherwise asks first through notWifiDialog; cancel with enforce equal to 1
	 * finishes and exits the process.
	 */
	private void buildDialog() {
		Log.d("MainActivity2", "man22222222222222222222222222222222222222222");
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setCancelable(versionInfo.getApp().getEnforce() == 1 ? true
				: false);
		build.setTitle("发现新版本").setMessage(
				"" + versionInfo.getApp().getChangeLog());
		build.setCancelable(false);
		build.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (CommonUtils.isWifi(MainActivity2.this)) {
					doBindService();
					CommonUtils.showToast(MainActivity2.this, "新版本开始下载");
				} else {
					notWifiDialog();
				}

			}
		});
		build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (versionInfo.getApp().getEnforce() == 1) {
					finish();
					System.exit(0);
				} else {

				}
			}
		}).show();
	}

	private void notWifiDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		// When enforce is 1 the confirmation can only be closed with one of its buttons.
		build.setCancelable(versionInfo.getApp().getEnforce() == 1 ? false
				: true);
		
		build.setTitle("下载确认").setMessage("当前没有连接wifi，是否用流量下载");
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doBindService();
				CommonUtils.showToast(MainActivity2.this, "新版本开始下载");
			}
		});
		build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// As in buildDialog: declining a forced update ends the process.
				if (versionInfo.getApp().getEnforce() == 1) {
					finish();
					System.exit(0);
				}

			}
		}).show();
	}

	/**
	 * BIND_AUTO_CREATE starts the service if it is not running; the download URL travels as an
	 * intent extra.
	 */
	private void doBindService() {
		Log.i(TAG, "doBindService()...");
		intent = new Intent(MainActivity2.this, DownLoadService.class);
		intent.setPackage("com.cloudpeng.pydai.service");
		intent.putExtra("URL", versionInfo.getApp().getDownloadUrl());
		mIsBind = bindService(intent, serConn, Context.BIND_AUTO_CREATE);
		Log.e(TAG, "Is bind: " + mIsBind);
	}

	@Override
	protected void onDestroy() {
		// Removing pending scroll messages stops the handler from touching the pager after the
		// activity is gone.
		handler.removeMessages(WHAT_AUTO_SCROLL);
		if (mIsBind) {
			unbindService(serConn);
			mIsBind = false;
		}
		super.onDestroy();
	}

	/**
	 * Receives the service's replies through mMessenger; only DOWNLOAD is handled, and it logs
	 * arg1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DownLoadService.DOWNLOAD:
				Log.e(TAG, "Get Message From MessengerService. i= " + msg.arg1);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * onServiceConnected builds both Messengers before sendMessage, which needs rMessenger set and
	 * mMessenger ready as replyTo.
	 */
	private ServiceConnection serConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG, "onServiceDisconnected()...");
			rMessenger = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG, "onServiceConnected()...");
			rMessenger = new Messenger(service);
			mMessenger = new Messenger(mHandler);
			// Sends the DOWNLOAD message with replyTo set, so the service can answer through mHandler.
			sendMessage(DownLoadService.DOWNLOAD);
		}
	};

	/**
	 * Called only from onServiceConnected, where rMessenger has just been set; a RemoteException
	 * is logged and the message is dropped.
	 */
	private void sendMessage(int what) {
		Message msg = Message.obtain(null, what);
		msg.replyTo = mMessenger;
		try {
			rMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查版本
	 */
	private void checkupdate() {
		// Queued directly through RequestManager under TAG with errorListener1, so a failed
		// version check only logs and leaves the loading dialog and pull indicator alone.
		RequestManager.addRequest(new GsonRequest<VersionInfo>(
				VersionInfo.class, responseUpdateListener(), errorListener1()) {
			@Override
			protected Map<String, String> getParams() {
				return new EncodeParams().add("version",
						CommonUtils.softVersion(MainActivity2.this)).build(
						VolleyUrl.CHECKUPDATE);
			}
		}, TAG);
	}

	protected Response.ErrorListener errorListener1() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LogUtils.d(TAG, "errorListener");
			}
		};
	}

	private Response.Listener<VersionInfo> responseUpdateListener() {
		return new Response.Listener<VersionInfo>() {
			@Override
			public void onResponse(VersionInfo response) {
				LogUtils.e(TAG, new Gson().toJson(response));
				mCache.put("VERSION_INFO", response);
				// buildDialog and the download read versionInfo
				versionInfo = response;
				// A result of 1 from checkVersion, which compares the server version with the
				// installed one, opens the update dialog; any other result does nothing.
				if (CommonUtils.checkVersion(response.getApp().getVersion(),
						CommonUtils.softVersion(MainActivity2.this)) == 1) {
					buildDialog();
				}
			}
		};
	}
	
	/**
	 * Only records the selected loan page in selectedPage, so iniLoan can restore it after
	 * rebuilding the adapter.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			selectedPage = position;
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageScrollStateChanged(int arg0) {
		}
	};
}

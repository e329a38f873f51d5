/*
 * Main tabbed screen that keeps one fragment per tab in a single container and switches tabs by
 * hiding and showing them. It also opens a drop-down product list from the action bar, checks the
 * server version at start-up, and can bind a download service to fetch an update. onCreate fixes
 * the call order: init sets the fragment manager and tab widget that onTabSelected and changePager
 * use, and initListView builds the popup list before showPopWindow can show it. mIndex holds the
 * selected tab, is saved with instance state, and is re-applied on every resume. The shared
 * transaction field is replaced by a fresh transaction on each content change.
 */
package com.norralix.xxjr.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norralix.xxjr.BaseFragmentActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.PoPuAdapter;
import com.norralix.xxjr.fragment.Fragment_home_1;
import com.norralix.xxjr.fragment.Fragment_home_2;
import com.norralix.xxjr.fragment.Fragment_home_3;
import com.norralix.xxjr.fragment.Fragment_home_3_3;
import com.norralix.xxjr.fragment.Fragment_home_4;
import com.norralix.xxjr.fragment.ProductFragmentOne;
import com.norralix.xxjr.fragment.ProductFragmentThree;
import com.norralix.xxjr.fragment.ProductFragmentTwo;
import com.norralix.xxjr.model.ProductLX;
import com.norralix.xxjr.model.VersionInfo;
import com.norralix.xxjr.net.NetGetModeOfRepayment;
import com.norralix.xxjr.service.DownLoadService;
import com.norralix.xxjr.utils.ACache;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.MyTabWeiget;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.GsonRequest;
import com.norralix.xxjr.volley.RequestManager;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.List;
import java.util.Map;

/**
 * Both login callbacks, refreshLogin and changeLoginPager, end up selecting tab 2.
 */
public class MainActivity1 extends BaseFragmentActivity implements
		MyTabWeiget.OnTabSelectedListener ,Fragment_home_3_3.LoginListener,Fragment_home_2.ChangeLoginPaerLitener{

	private String TAG = "MainActivity1";
	private MyTabWeiget tabWeiget;
	/**
	 * Selected tab, 0 to 3; it is set at the end of onTabSelected and restored from the "index"
	 * key.
	 */
	private int mIndex = 0;
	private FragmentManager mFragmentManager;
	private FragmentTransaction transaction;
	private Fragment_home_1 fragment_home_1;
	private Fragment_home_2 fragment_home_2;
	private Fragment_home_3 fragment_home_3;
	private Fragment_home_3_3 fragment_home_3_3;
	private Fragment_home_4 fragment_home_4;

	// 产品列表
	private ProductFragmentOne productFragmentOne; // 全部
	private ProductFragmentTwo productFragmentTwo;
	private ProductFragmentThree productFragmentThree;

	private RelativeLayout xialaBack;
	private ImageView ivRight;
	private TextView tvHeader;
	private Button btn_one, btn_two, btn_three;
	/**
	 * Filled asynchronously by getList's response and null until it arrives; the popup adapter and
	 * item clicks read it.
	 */
	private List<ProductLX.ProductListEntity> list;
	
	private TextView tv;
	/**
	 * Taken from the "ROSE" int extra with default 0; the value 1 opens tab 2 at start-up.
	 */
	private int launchParamter;
	private ImageView imgRight;
	
	/**
	 * Set by a first back press and cleared by a background thread 2 s later; a back press while
	 * it is true goes to super.
	 */
	private boolean isFinish;
	
	//更新
	private Messenger mMessenger = null;
	private Intent intent = null;
	/**
	 * Messenger to the bound download service; it is null until onServiceConnected runs and again
	 * after a disconnect.
	 */
	private Messenger rMessenger = null;
	/**
	 * Set by responseUpdateListener; both dialogs and doBindService read its app fields, so they
	 * only run after a response has arrived.
	 */
	private VersionInfo versionInfo = null;
	/**
	 * Result of bindService; onDestroy unbinds only when this is true.
	 */
	private boolean mIsBind;
	
	private ServiceConnection serConn = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG,"onServiceDisconnected()...") ;
			rMessenger = null ;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG,"onServiceConnected()...") ;
			rMessenger = new Messenger(service) ;
			// Both messengers exist before sendMessage runs, so the outgoing message carries a
			// non-null replyTo.
			mMessenger = new Messenger(mHandler) ;
			sendMessage(DownLoadService.DOWNLOAD) ;
		}
	};

	/**
	 * The DOWNLOAD message comes from the download service, with arg1 carrying the progress.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Message codes other than DOWNLOAD are ignored.
			switch(msg.what){
				case DownLoadService.DOWNLOAD: 
					Log.e(TAG,"Get Message From MessengerService. i= "+msg.arg1) ;
					break;
				default : 
					break ;
			}
		}
	};

	private PopupWindow popWindow;
	private LayoutInflater inflater;
	private ListView lv;
	private ACache mCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		launchParamter = getIntent().getIntExtra("ROSE",0);
		mCache = ACache.get(this);
		ActionBar actionBar = this.getActionBar();
		initActionBar(actionBar);
		// update only queues a network request, so init and initListView run before any response
		// arrives.
		update();
		init();
		initListView();
		// Runs after init because changePager needs tabWeiget and mFragmentManager.
		if(launchParamter == 1){
			changePager(2);
		}
		new NetGetModeOfRepayment(this).getModeOfRepayment();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.v(requestCode+"==", "resultCode"+resultCode);
		// Result code 5 from any started activity switches to tab 2; requestCode is only logged.
		if(resultCode == 5){
			changePager(2);
		}
		
	}

	private void initActionBar(ActionBar actionBar){
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);

		View viewTitleBar = this.getLayoutInflater().inflate(
				R.layout.action_bar_xin, null);

		// Kept so setBarText can change the title later.
		tv = (TextView) viewTitleBar.findViewById(R.id.title_text_center);
		tv.setText("晨光理财");
		viewTitleBar.findViewById(R.id.title_img_left).setVisibility(View.INVISIBLE);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3C3C3C")));
		actionBar.setCustomView(viewTitleBar, lp);

	}
	
	private void setBarText(int index){
		String[] res = {"晨光理财","全部产品","我的账户","更多"};
		// Indexes 0 to 3 pick a title; 4 or more leaves the text unchanged.
		if(index < 4){
			tv.setText(res[index]);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Running the selection again on every resume makes the account tab check login again and
		// lets shown fragments refresh. A product picked from the drop-down stays on screen.
		if (productFragmentTwo == null || productFragmentTwo.isHidden()) {
			onTabSelected(mIndex);
		}
	}

	private void init() {
		mFragmentManager = getSupportFragmentManager();
		tabWeiget = (MyTabWeiget) findViewById(R.id.tabWeiget);
		tabWeiget.setOnTabSelectedListener(this);
		onTabSelected(mIndex);
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	public void onTabSelected(int index) {
		LogUtils.v(TAG, index + "被选择");
		transaction = mFragmentManager.beginTransaction();
		// Everything already added is hidden first, so only the chosen tab's fragment is visible
		// after commit.
		hideFragments(transaction);
		switch (index) {
			case 0:
				setActionBarZY(getActionBar(),"晨光理财",0,0);
				if (fragment_home_1 == null) {
					fragment_home_1 = new Fragment_home_1();
					transaction.add(R.id.center_layout, fragment_home_1);
				} else {
					transaction.show(fragment_home_1);
				}
				break;
			case 1:
				setActionBarZ(getActionBar(),"全部产品",0,R.drawable.sliding_left);
				if (productFragmentOne == null) {
					productFragmentOne = new ProductFragmentOne();
					transaction.add(R.id.center_layout, productFragmentOne);
				} else {
					transaction.show(productFragmentOne);
				}
				break;
			case 2:
				// Without a login the activity starts LoginActivity and finishes itself; the
				// transaction is still committed with all fragments hidden, and mIndex becomes 2.
				if(AppState.login == null){
					Intent intent = new Intent(this,LoginActivity.class);
					startActivity(intent);
					finish();
				}else{
					setActionBarZY(getActionBar(),"我的账户",0,0);
					if (fragment_home_3 == null) {
						fragment_home_3 = new Fragment_home_3(tabWeiget);
						transaction.add(R.id.center_layout, fragment_home_3);
					} else {
						// cutPagerDo is called only when the existing account fragment is shown
						// again, not on first creation.
						fragment_home_3.cutPagerDo();
						transaction.show(fragment_home_3);
					}
				}
				break;
			case 3:
				setActionBarZY(getActionBar(),"更多",0,0);
				if (fragment_home_4 == null) {
					fragment_home_4 = new Fragment_home_4();
					transaction.add(R.id.center_layout, fragment_home_4);
				} else {
					transaction.show(fragment_home_4);
					// refreshLBGravity runs only when the fragment is shown again.
					fragment_home_4.refreshLBGravity();
				}
				break;
		}

		mIndex = index;
		setBarText(index);
		// 事务只能用一次
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏所有fragment
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Fragments that were never created are null and are skipped.
		if (fragment_home_1 != null) {
			transaction.hide(fragment_home_1);
		}
		if (productFragmentOne != null) {
			transaction.hide(productFragmentOne);
		}
		if (productFragmentOne != null) {
			transaction.hide(productFragmentOne);
		}
		if (productFragmentTwo != null) {
			transaction.hide(productFragmentTwo);
		}
		if (productFragmentThree != null) {
			transaction.hide(productFragmentThree);
		}
		
		if (fragment_home_3 != null) {
			transaction.hide(fragment_home_3);
		}
		if (fragment_home_3_3 != null) {
			transaction.hide(fragment_home_3_3);
		}
		if (fragment_home_4 != null) {
			transaction.hide(fragment_home_4);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存当前选中tab的index
		outState.putInt("index", mIndex);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// 恢复选中tab
		mIndex = savedInstanceState.getInt("index");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true result consumes the key; keys other than back return false without reaching
		// super.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtils.showToast(this, "再按一次退出程序");
			// Each back press starts its own thread, and each one clears isFinish after 2000 ms,
			// which gives the 2-second window.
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

			// Example: the first press finds false, sets true and shows the toast; a second press
			// within 2 s finds true and lets super handle back.
			if(isFinish){
				result = super.onKeyDown(keyCode, event);
			}else{
				isFinish = true;
			}
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * 判断是否更新
	 */
	private void update() {
		// The server is always asked, so a newer server version is detected. The dialog appears
		// only when checkVersion returns 1.
		this.checkupdate();
	}

	@Override
	public void refreshLogin() {
		// Re-selecting tab 2 checks AppState.login again; the tab widget's checked state is not
		// changed here.
		onTabSelected(2);
	}
	
	
	/**
	 * 版更新
	 * 
	 * */
	private void checkupdate() {
		RequestManager.addRequest(
				new GsonRequest<VersionInfo>(VersionInfo.class,
						responseUpdateListener(), errorListener1()) {

					@Override
					protected Map<String, String> getParams() {
							
						// The only parameter is the installed app version, encoded together with
						// the CHECKUPDATE URL.
						return new EncodeParams()
								.add("version",CommonUtils.softVersion(MainActivity1.this))
								.build(VolleyUrl.CHECKUPDATE);
					}
				}, TAG);
	}

	private Response.Listener<VersionInfo> responseUpdateListener() {

		return new Response.Listener<VersionInfo>() {

			@Override
			public void onResponse(VersionInfo response) {
				LogUtils.e(TAG, new Gson().toJson(response));
				Log.d("MainActivity1", "response::::::::::"+response);
				// The response is cached before comparing.
				mCache.put("VERSION_INFO", response);
				// 对话框和下载都读取该字段
				versionInfo = response;
				//判断版本
				int result = CommonUtils.checkVersion(response.getApp().getVersion(), CommonUtils.softVersion(MainActivity1.this)) ;
				// Only a checkVersion result of 1 opens the update dialog; any other result leaves
				// the cached response unused here.
				if(result == 1){
					buildDialog();
				}
				
			}
		};
	}

	/**
	 * Used only by checkupdate; getList uses the overridden errorListener.
	 */
	protected Response.ErrorListener errorListener1() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MainActivity1.this, "网络好像出错了,请刷新重试",
						Toast.LENGTH_LONG).show();
				LogUtils.d(TAG, "errorListener");

			}
		};

	}


	/**
	 * On Wi-Fi, "update" binds the download service at once; otherwise it asks for confirmation
	 * first. "Cancel" with enforce 1 finishes the activity and ends the process; otherwise it only
	 * closes the dialog.
	 */
	private void buildDialog() {
		//强制更新
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setCancelable(versionInfo.getApp().getEnforce()==1);
		build.setTitle("发现新版本").setMessage("" + versionInfo.getApp().getChangeLog());
		// This later call decides, so the dialog cannot be dismissed with back.
		build.setCancelable(false);
		build.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(CommonUtils.isWifi(MainActivity1.this)){
					doBindService();
					CommonUtils.showToast(MainActivity1.this, "新版本开始下载");
				}else{
					notWifiDialog();
				}
			}
		});
		build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (versionInfo.getApp().getEnforce() == 1){
							finish();
							// System.exit(0) ends the whole process, not just this activity.
							System.exit(0);
						}
					}
				}).show();
	}

	private void doBindService(){
		Log.i(TAG,"doBindService()...") ;
		intent = new Intent(this,DownLoadService.class) ;
		this.intent.setPackage("com.cloudpeng.pydai.service") ;
		// The download URL reaches the service as the "URL" extra.
		this.intent.putExtra("URL", versionInfo.getApp().getDownloadUrl()) ;
		// Binding creates the download service with the URL extra. onServiceConnected then sends
		// the DOWNLOAD message.
		mIsBind = bindService(intent,serConn, Context.BIND_AUTO_CREATE) ;
		Log.e(TAG,"Is bind: "+mIsBind) ;
	}

	@Override
	protected void onDestroy() {
		if (mIsBind) {
			unbindService(serConn);
			mIsBind = false;
		}
		super.onDestroy();
	}
	
	/**
	 * The dialog is cancelable only when enforce is not 1; "OK" starts the same download as the
	 * Wi-Fi path.
	 */
	private void notWifiDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setCancelable(versionInfo.getApp().getEnforce() != 1);
		build.setTitle("下载确认").setMessage("当前没有连接wifi，是否用流量下载");
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doBindService();
				CommonUtils.showToast(MainActivity1.this, "新版本开始下载");
			}
		});
		build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (versionInfo.getApp().getEnforce() == 1){
							finish();
							System.exit(0);
						}
					}
				}).show();
	}


	private void sendMessage(int what){
		Message msg = Message.obtain(null,what) ;
		// replyTo lets the service answer to mHandler.
		msg.replyTo = mMessenger ;

		try {
			rMessenger.send(msg) ;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	//第二个页面点击登录
	@Override
	public void changeLoginPager() {
		changePager(2);
	}

	/**
	 * Updates both the content and the tab widget; onTabSelected alone does not touch the widget's
	 * checked state.
	 */
	private void changePager(int subscript){
		onTabSelected(subscript);
		tabWeiget.setCheckde(subscript);
	}
	
	@Override
	protected void oncliciBack() {
		// The action bar's left button opens the product drop-down.
		showPopWindow();
	}
	
	//下拉展示界面
	
	private void initListView(){
		inflater = getLayoutInflater();
		
		lv = new ListView(this);
		View tvHeader = inflater.inflate(R.layout.lv_header_view,null);
		
		// A header tap adds a new ProductFragmentOne instance, sets the title and closes the
		// popup.
		tvHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setActionBarZ(getActionBar(),"全部产品",0,R.drawable.sliding_left);
				transaction = mFragmentManager.beginTransaction();
				hideFragments(transaction);
				productFragmentOne = new ProductFragmentOne();
				transaction.add(R.id.center_layout, productFragmentOne);
				transaction.commit();
				
				popWindow.dismiss();
			}
		});
		// The header takes position 0, so item positions are one higher than their list indexes.
		lv.addHeaderView(tvHeader);
		
		getList();
		lv.setVerticalScrollBarEnabled(true);
		lv.setDivider(new ColorDrawable(Color.GRAY));
		lv.setDividerHeight(2);
		
	}
	
	/**
	 * 展示popwindow
	 */
	private void showPopWindow() {
		
		// The adapter is rebuilt on each show, so it uses whatever list holds at that moment.
		PoPuAdapter adapter = new PoPuAdapter(inflater,list);
		lv.setAdapter(adapter);
		// Uses the full screen width and a fixed height of 600 px; passing focusable lets an
		// outside touch dismiss the popup.
		popWindow = new PopupWindow(lv, AppState.getScreenWidth(this), 600,
				true);
		popWindow.setAnimationStyle(R.anim.anim_pop);
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves touch handling to the popup's own views.
				return false;
			}
		});
		popWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFF));
		// Anchored top-right, with a y offset of 1.5 action-bar heights; a 96 px bar gives 96 + 48
		// = 144.
		popWindow.showAtLocation((View) findViewById(R.id.root), Gravity.TOP | Gravity.RIGHT,0, getActionBar().getHeight() + getActionBar().getHeight()/2);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				transaction = mFragmentManager.beginTransaction();
				hideFragments(transaction);
				// position − 1 maps a row to the list, so position 1 reads list.get(0).
				setActionBarZ(getActionBar(),list.get(position-1).getName(),0,R.drawable.sliding_left);
				// Each pick adds a new ProductFragmentTwo; while one is visible, onResume skips
				// re-selecting the tab.
				productFragmentTwo = new ProductFragmentTwo();
				Bundle b = new Bundle();
				b.putInt("product_id",list.get(position-1).getId());
				productFragmentTwo.setArguments(b);
				transaction.add(R.id.center_layout, productFragmentTwo);
				transaction.commit();
				
				popWindow.dismiss();
			}
		});
	}
	
	/**
	 * 获取产品列表
	 */
	private void getList() {
		executeRequest(new GsonRequest<ProductLX>(ProductLX.class,
				responseCPListenr(), errorListener()) {
			@Override
			protected Map<String, String> getParams() {
				// Fixed query parameters sent with the GET_PRODUCT_LIST URL.
				return new EncodeParams()
						.add("query_flag", String.valueOf(1))
						.add("product_id", "1")
						.add("category_id",String.valueOf(2))
						.build(VolleyUrl.GET_PRODUCT_LIST);
			}
		});
	}
	
	private Response.Listener<ProductLX> responseCPListenr() {
		return new Response.Listener<ProductLX>() {
			@Override
			public void onResponse(ProductLX response) {
				Log.d("MainActivity1", "response:" + response);
				// A null response keeps the previous list.
				if (response != null) {
					list = response.getProduct_list();
				}
			}
		};
	}
	

	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MainActivity1.this, "网络好像出错了,请刷新重试", Toast.LENGTH_LONG)
						.show();
				LogUtils.d(TAG, error);
			}
		};
	}
	
}

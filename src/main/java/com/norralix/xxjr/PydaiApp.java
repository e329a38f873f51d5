/*
 * Application entry point that prepares RequestManager with the app context, registers a
 * connectivity broadcast receiver, and fills AppState.netState once on a background thread at
 * startup.
 */
package com.norralix.xxjr;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.norralix.xxjr.broadcast.ConnectionChangeReciver;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.NetUtils;
import com.norralix.xxjr.volley.RequestManager;

public class PydaiApp extends Application {

	private ConnectionChangeReciver netReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		init();
		initConnectReciver();
		// 刷新网络状态
		new Thread(new Runnable() {
			@Override
			public void run() {
				refreshNetState();
			}
		}).start();
	}

	/**
	 * Writes 0 when there is no connection, and otherwise the type NetUtils reports.
	 */
	private void refreshNetState() {
		if (NetUtils.isNetworkConnected(this)) {
			AppState.netState = (NetUtils.getNetworkType(this));
		} else {
			AppState.netState = 0;
		}
	}

	/**
	 * 初始化net监听
	 */
	private void initConnectReciver() {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		netReceiver = new ConnectionChangeReciver();
		registerReceiver(netReceiver, filter);
	}

	private void init() {
		RequestManager.init(this);
	}

	@Override
	public void onTerminate() {
		// Android does not call onTerminate on real devices, so in practice the receiver stays
		// registered for the whole life of the process.
		unregisterReceiver(netReceiver);
		super.onTerminate();
	}

}

/*
 * Keeps AppState.netState in step with connectivity broadcasts and shows or closes a no-network
 * screen. When connected it stores the network type and finishes any registered NoNetActivity.
 * When disconnected it stores 0 and opens NoNetActivity, unless isNonetLauncn is set or one is
 * already registered.
 */
package com.norralix.xxjr.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norralix.xxjr.activity.NoNetActivity;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.NetUtils;

/**
 * 检测网络环境变化的广播接受对象
 * 
 */
public class ConnectionChangeReciver extends BroadcastReceiver {
	public static boolean isNonetLauncn = false;

	public static NoNetActivity noNetActivity;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetUtils.isNetworkConnected(context)) {
			AppState.netState = NetUtils.getNetworkType(context);
			if (noNetActivity != null) {
				noNetActivity.finish();
			}

		} else {
			AppState.netState = 0;
			if (isNonetLauncn==false&&noNetActivity == null) {
				Intent noNet = new Intent(context, NoNetActivity.class);
				// A receiver's context may not be an Activity, and starting an activity from such
				// a context needs a new task.
				noNet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(noNet);
			}

		}
	}

}

/*
 * Reads the active network from ConnectivityManager. It reduces it either to connected or not, or
 * to a small type code. Both public methods treat a missing active network and an unconnected one
 * the same way.
 */
package com.norralix.xxjr.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
	/** AppState.netState keeps 0 for "no network", so every type here is non-zero. */
	public static final int NETTYPE_WIFI = 1;
	public static final int NETTYPE_MOBILE = 2;
	public static final int NETTYPE_OTHER = 3;

	private static NetworkInfo activeInfo(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	/** 网络类型: 0 none, 1 wifi, 2 mobile, 3 other. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeInfo(context);
		// A network that is known but not yet connected also counts as none, code 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Only wifi and mobile get their own codes. Every other type, such as ethernet, maps to
		// NETTYPE_OTHER.
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return NETTYPE_WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				return NETTYPE_MOBILE;
			default:
				return NETTYPE_OTHER;
		}
	}
}

package com.norralix.xxjr.volley;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.BitmapLruCache;

public class RequestManager {
	private RequestManager() {
	};

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Use 1/8th of the available memory for this memory cache.
		int cacheSize = 1024 * 1024 * memClass / 8;
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(
				cacheSize));
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	/**
	 * 添加request
	 * 
	 * @param request
	 * @param tag
	 */
	public static void addRequest(Request<?> request, Object tag) {
		if (AppState.netState != 0) {
			if (request != null) {
				if (tag != null) {
					request.setTag(tag);
				}
				// 设置重试策略
				request.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0F));
				mRequestQueue.add(request);
			}

		}
	}

	/**
	 * 添加request
	 * 
	 * @param request
	 * @param tag
	 * @param TimeoutMs
	 */
	public static void addRequest(Request<?> request, Object tag, int TimeoutMs) {
		if (AppState.netState != 0) {
			if (request != null) {
				if (tag != null) {
					request.setTag(tag);
				}
				// 设置重试策略
				request.setRetryPolicy(new DefaultRetryPolicy(TimeoutMs, -1, 1.0F));
				mRequestQueue.add(request);
			}

		}
	}

	/**
	 * Cancels all pending requests by the specified TAG, it is important to
	 * specify a TAG so that the pending/ongoing requests can be cancelled.
	 */
	public static void cancelAll(Object tag) {
		mRequestQueue.cancelAll(tag);
	}

	public static ImageLoader getImageLoader() {
		if (mImageLoader != null) {
			return mImageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}
}

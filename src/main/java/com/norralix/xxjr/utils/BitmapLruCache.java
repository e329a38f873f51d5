/*
 * In-memory bitmap cache for Volley's ImageLoader, keyed by URL. Once the summed byte sizes pass
 * the limit given to the constructor, it evicts the least recently used bitmaps.
 */
package com.norralix.xxjr.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片内存缓存, sized in bytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache(int maxSizeBytes) {
		super(maxSizeBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Counts a bitmap in bytes, as row stride times height. A 100x50 ARGB_8888 bitmap counts
		// 400 * 50 = 20000.
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}

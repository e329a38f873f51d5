package com.norralix.xxjr.utils;

import android.util.SparseArray;

/**
 * 接口状态码 -> 文字, filled by chained with() calls.
 */
public class ApiSparseArray extends SparseArray<String> {

	public ApiSparseArray with(int key, String value) {
		put(key, value);
		return this;
	}
}

package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's pull-to-refresh ScrollView under the name the app's layouts use.
 */
public class PullToRefreshScrollViewExtend extends PullToRefreshScrollView {

	public PullToRefreshScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

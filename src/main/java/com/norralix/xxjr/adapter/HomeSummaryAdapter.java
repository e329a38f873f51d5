package com.norralix.xxjr.adapter;

import android.support.v4.view.PagerAdapter;

/** 首页汇总翻页: its screens only declare a field of this type and never fill it. */
public abstract class HomeSummaryAdapter extends PagerAdapter {
}

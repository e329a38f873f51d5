/*
 * Binds city entries to a picker list, inflating R.layout.province_city for each row, with
 * ArrayAdapter doing all the work.
 */
package com.norralix.xxjr.adapter;

import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.CityBean;

import java.util.List;

/** 城市选择列表: 每行显示名称 (toString) */
public class CityAdapter extends ArrayAdapter<CityBean.CityListEntity> {

	public CityAdapter(LayoutInflater inflater, List<CityBean.CityListEntity> list) {
		// Only the inflater's Context is used here.
		super(inflater.getContext(), R.layout.province_city, list);
	}
}

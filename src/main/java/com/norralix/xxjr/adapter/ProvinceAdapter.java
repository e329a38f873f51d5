/*
 * Province picker rows are inflated from province_city and filled by ArrayAdapter from each
 * Province86Entity.
 */
package com.norralix.xxjr.adapter;

import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.ProvinceBean;

import java.util.List;

/** 省份选择列表: 每行显示名称 (toString) */
public class ProvinceAdapter extends ArrayAdapter<ProvinceBean.Province86Entity> {

	public ProvinceAdapter(LayoutInflater inflater, List<ProvinceBean.Province86Entity> list) {
		super(inflater.getContext(), R.layout.province_city, list);
	}
}

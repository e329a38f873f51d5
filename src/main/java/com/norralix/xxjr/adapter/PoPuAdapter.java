/*
 * Drop-down adapter over product entries that shows each entry's name in an activity_popu row.
 */
package com.norralix.xxjr.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.ProductLX;

import java.util.List;

/** 产品下拉列表: 每行一个产品名; the list is null until the product list has arrived. */
public class PoPuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ProductLX.ProductListEntity> list;

	public PoPuAdapter(LayoutInflater inflater, List<ProductLX.ProductListEntity> list) {
		this.inflater = inflater;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the drop-down can be shown before any products
		// exist. A list view never asks getItem or getView for a position at or beyond this count.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the name is shown, so a recycled row just has its text replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_popu, null);
		}
		((TextView) convertView.findViewById(R.id.cp_name)).setText(list.get(position).getName());
		return convertView;
	}
}

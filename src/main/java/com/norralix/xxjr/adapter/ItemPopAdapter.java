/*
 * Popup list of string options with one highlighted choice. setChoiceItem only stores the
 * position. getView colours that row red and every other row black, so the list must be refreshed
 * after a new choice before the colour changes.
 */
package com.norralix.xxjr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralix.xxjr.R;

/** 弹出选择列表: 每行一个选项, 选中的一行高亮 */
public class ItemPopAdapter extends BaseAdapter {
	private Context context;
	private String[] data;
	/**
	 * -1 matches no position, so no row is highlighted until a choice is set.
	 */
	private int choice = -1;

	public ItemPopAdapter(Context context, String[] data) {
		this.context = context;
		this.data = data;
	}

	public void setChoiceItem(int position) {
		choice = position;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_title);
		tv.setText(data[position]);
		// Every row gets a colour, black included, because a recycled view may still carry the red
		// of an earlier choice.
		tv.setTextColor(position == choice ? Color.parseColor("#E94335") : Color.BLACK);
		return convertView;
	}
}

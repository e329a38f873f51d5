/*
 * Grid adapter over Function items, with positions used as item ids. Each cell is inflated from
 * item_function_view only when no recycled view is offered. Every call sets both the image
 * resource and the title, so a reused cell never keeps the previous entry's icon or text.
 */
package com.norralix.xxjr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Function;

import java.util.List;

/** 我的账户的功能格子: 图标和文字 */
public class ItemFunctionViewAdapter extends BaseAdapter {
	private Context context;
	private List<Function> lists;

	public ItemFunctionViewAdapter(Context context, List<Function> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// The count follows the list passed to the constructor, which is kept by reference, so
		// changing that list changes the grid.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_function_view, null);
		}
		((ImageView) convertView.findViewById(R.id.iv_img)).setImageResource(lists.get(position).getImgId());
		((TextView) convertView.findViewById(R.id.iv_text)).setText(lists.get(position).getTitle());
		return convertView;
	}
}

package com.norralix.xxjr.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.BankType;

import java.util.List;

/** 开户银行选择列表, 每行显示名称 (the ListView's header is not counted here) */
public class BankTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BankType.BankListEntity> list;

	public BankTypeAdapter(LayoutInflater inflater, List<BankType.BankListEntity> list) {
		this.inflater = inflater;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.province_city, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getTitle());
		return convertView;
	}
}

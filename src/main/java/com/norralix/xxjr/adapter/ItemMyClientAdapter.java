/*
 * List adapter for invited clients. Each row shows an Invite's name, mobile and creation time, and
 * each value goes through CommonUtils.isSnull before display. A row is inflated from
 * item_my_client only when no recycled view is offered, and otherwise rewritten in place.
 */
package com.norralix.xxjr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Invite;
import com.norralix.xxjr.utils.CommonUtils;

import java.util.List;

/** 我的客户: 姓名, 手机号, 注册时间 */
public class ItemMyClientAdapter extends BaseAdapter {
	private Context context;
	private List<Invite> list;

	public ItemMyClientAdapter(Context context, List<Invite> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_client, null);
		}
		// All three texts are set on every call, so a reused row cannot keep an earlier client's
		// values, and isSnull decides what appears for a missing field.
		Invite invite = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(CommonUtils.isSnull(invite.getName()));
		((TextView) convertView.findViewById(R.id.tv_phone_number)).setText(CommonUtils.isSnull(invite.getMobile()));
		((TextView) convertView.findViewById(R.id.tv_register_time_f)).setText(CommonUtils.isSnull(invite.getCreateTime()));
		return convertView;
	}
}

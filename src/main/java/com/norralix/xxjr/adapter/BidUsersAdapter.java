/*
 * Lists a product's bid records. Each row shows a formatted username, an amount, a fixed state
 * label and the bid time. zrType picks the amount source: 0 uses getAmount, and any other value
 * uses getPrincipal. Row views are cached in a ViewHolder stored on the view's tag.
 */
package com.norralix.xxjr.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.BidUser;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.util.List;

public class BidUsersAdapter extends BaseAdapter {

	private String TAG = "BidUsersAdapter";

	private LayoutInflater inflater;

	private List<BidUser> bidUsers;

	private int zrType;

	public BidUsersAdapter(LayoutInflater inflater, List<BidUser> bidUsers,
			int zrType) {
		this.inflater = inflater;
		this.bidUsers = bidUsers;
		this.zrType = zrType;
	}

	@Override
	public int getCount() {
		return bidUsers != null ? bidUsers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return bidUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			// 获取自定义Item布局
			convertView = inflater.inflate(R.layout.item_list_bidusers, null);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.product_detail_biduser_username);
			viewHolder.amount = (TextView) convertView
					.findViewById(R.id.product_detail_biduser_amount);
			viewHolder.state = (TextView) convertView
					.findViewById(R.id.product_detail_biduser_state);
			viewHolder.bidTime = (TextView) convertView
					.findViewById(R.id.product_detail_biduser_bidTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Cleared first so a recycled row does not keep the previous username when the customer or
		// username is empty.
		viewHolder.username.setText("");
		// String.valueOf turns a null customer into the text "null" before the CommonUtils.isNull
		// check.
		if (CommonUtils.isNull(String.valueOf(bidUsers.get(position)
				.getCustomer()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			if (CommonUtils.isNull(String.valueOf(bidUsers.get(position)
					.getCustomer().getUsername()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				viewHolder.username.setText(FormateUtil.formateAccount(bidUsers
						.get(position).getCustomer().getUsername()));
			}
		}
		
		viewHolder.amount.setText("");
		// The chosen value is parsed with Double.valueOf and then formatted, so "1000" becomes
		// 1000.0 before formatDouble.
		if(zrType==0){
			if (CommonUtils.isNull(String.valueOf(bidUsers.get(position)
					.getAmount()))) {
				LogUtils.d(TAG, "为空了");
			} else {
					viewHolder.amount
							.setText(FormateUtil.formatDouble(Double.valueOf(bidUsers.get(position)
									.getAmount())));
				}
			}else{
				if (CommonUtils.isNull(String.valueOf(bidUsers.get(position)
						.getPrincipal()))) {
					LogUtils.d(TAG, "为空了");
				} else {
							viewHolder.amount
									.setText(FormateUtil.formatDouble(Double.valueOf(bidUsers.get(position)
											.getPrincipal())));
				}
		}

		// Every row shows the same state label, whatever the record holds.
		viewHolder.state.setText("手动投标");
		// The bid time goes through CommonUtils.isSnull instead of being set directly.
		viewHolder.bidTime.setText(CommonUtils.isSnull(bidUsers.get(position)
				.getBidTime()));
		return convertView;
	}

	private class ViewHolder {
		private TextView username, amount, state, bidTime;
	}
}

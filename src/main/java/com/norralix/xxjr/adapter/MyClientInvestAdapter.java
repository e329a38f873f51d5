/*
 * Binds Bid records to item_my_center_spgc rows as a list of the user's investments. Each row
 * shows the debit title, a product-type label from setType, the amount, the coupon, the interest
 * start date, a status label, and up to four category icons. The loan, debit and product behind a
 * bid may each be missing. The type label, the status and the icon list each fall back to a
 * default (null, an empty string or an empty list) rather than failing. Views are cached per
 * inflated row in a ViewHolder and reused through the view's tag.
 */
package com.norralix.xxjr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Bid;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyClientInvestAdapter extends BaseAdapter {
	private List<Bid> myPanYingDai;
	private LayoutInflater inflater;
	private String TAG = "MyClientInvestAdapter";
	String[] status = new String[] { "进行中", "等待还款", "完成", "正在赎回", "关联transfer", "完成赎回"};
	String[] sta = new String[] { "进行中", "还款中", "已完成"};
	/**
	 * Although typeList is a field, it is reassigned from the current bid on every getView, so no
	 * value carries over between rows.
	 */
	private List<Integer> typeList;
	private int mtype;

	public MyClientInvestAdapter(Context context,List<Bid> myPanYingDai) {
		inflater = LayoutInflater.from(context);
		this.myPanYingDai = myPanYingDai;
		
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return myPanYingDai != null ? myPanYingDai.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return myPanYingDai.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtils.v("TAG",mtype+"");
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_center_spgc, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_2_1 = (TextView) convertView.findViewById(R.id.tv_2_1);
			holder.tv_2_2 = (TextView) convertView.findViewById(R.id.tv_2_2);
			holder.tv_2_3 = (TextView) convertView.findViewById(R.id.tv_2_3);
			holder.tv_4_1 = (TextView) convertView.findViewById(R.id.tv_4_1);
			holder.tv_4_2 = (TextView) convertView.findViewById(R.id.tv_4_2);
			holder.tv_4_3 = (TextView) convertView.findViewById(R.id.tv_4_3);
			holder.tv_3_3 = (TextView) convertView.findViewById(R.id.tv_3_3);
			
			holder.tv_1_1 = (TextView) convertView.findViewById(R.id.tv_1_1);
			holder.tv_1_2 = (TextView) convertView.findViewById(R.id.tv_1_2);
			holder.tv_1_3 = (TextView) convertView.findViewById(R.id.tv_1_3);
			holder.tv_3_1 = (TextView) convertView.findViewById(R.id.tv_3_1);
			holder.tv_3_2 = (TextView) convertView.findViewById(R.id.tv_3_2);
			

			holder.product_list_imgChe = (ImageView) convertView
					.findViewById(R.id.product_list_imgChe);
			holder.product_list_imgFang = (ImageView) convertView
					.findViewById(R.id.product_list_imgFang);
			holder.product_list_imgDan = (ImageView) convertView
					.findViewById(R.id.product_list_imgDan);
			holder.product_list_imgXian = (ImageView) convertView
					.findViewById(R.id.product_list_imgXian);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// INVISIBLE hides these two cells but keeps their space, so the other cells in those rows
		// stay in place.
		holder.tv_3_3.setVisibility(View.INVISIBLE);
		holder.tv_4_3.setVisibility(View.INVISIBLE);
		// 标题
		if(CommonUtils.isNull(String.valueOf(myPanYingDai.get(position)
				.getLoan()))){
			LogUtils.d(TAG, "为空了");
		}else{
			if(CommonUtils.isNull(String.valueOf(myPanYingDai.get(position)
				.getLoan().getDebit()))){
				LogUtils.d(TAG, "为空了");
			}else{
				holder.title
				.setText(CommonUtils
						.isSnull(myPanYingDai.get(position)
								.getLoan().getDebit().getTitle()));
			}
		}
		
		// 项目类型
		holder.tv_2_1.setText(setType(myPanYingDai.get(position).getLoan() == null || myPanYingDai.get(position).getLoan().getProduct() == null ? -1 : myPanYingDai.get(position).getLoan().getProduct().getCategoryId(), myPanYingDai.get(position).getType()));
		// 投资金额
		
		if(CommonUtils.isNull( String.valueOf(myPanYingDai.get(position)
				.getAmount()))){
			LogUtils.d(TAG, "为空了");
		}else{
			// FormateUtil.formatMoney is used here rather than formatDouble before the yuan suffix
			// is added.
			holder.tv_2_2.setText(FormateUtil.formatMoney(Double.valueOf(myPanYingDai.get(position)
					.getAmount()))+"元");
		}
		
		// 状态
		LogUtils.v("status   s",myPanYingDai.get(position).getStatus());
		// Only statuses 0 to 2 can index sta. Any other status, including 3 or a negative value,
		// blanks the cell instead of going out of bounds. For example, status 1 shows the second
		// label.
		if(myPanYingDai.get(position).getStatus() < 3 && myPanYingDai.get(position).getStatus() >= 0){
			holder.tv_4_2.setText(sta[myPanYingDai.get(position).getStatus()]);
		}else {
			holder.tv_4_2.setText("");
		}
		// 载入类型
		typeList = myPanYingDai.get(position).getLoan() == null || myPanYingDai.get(position).getLoan().getDebit() == null ? new ArrayList<Integer>() : myPanYingDai.get(position).getLoan().getDebit().getTypeList();
		// Codes 1 to 4 each control one icon, so several can show at once. GONE removes an absent
		// category's icon from the layout.
		holder.product_list_imgChe.setVisibility(typeList
				.contains(1) ? View.VISIBLE : View.GONE);
		holder.product_list_imgFang.setVisibility(typeList
				.contains(2) ? View.VISIBLE : View.GONE);
		holder.product_list_imgDan.setVisibility(typeList
				.contains(3) ? View.VISIBLE : View.GONE);
		holder.product_list_imgXian.setVisibility(typeList
				.contains(4) ? View.VISIBLE : View.GONE);
		
		// The labels and the date color are reapplied on every bind.
		holder.tv_4_1.setTextColor(Color.parseColor("#999999"));
		holder.tv_1_3.setText("使用红包");
		holder.tv_3_1.setText("计息日期");
		holder.tv_3_2.setText("状态");
		holder.tv_4_1.setText(CommonUtils.isSnull(myPanYingDai.get(position)
				.getBeginTime()));
		// The coupon goes through String.valueOf before isSnull, so isSnull always receives a
		// String.
		holder.tv_2_3.setText(CommonUtils.isSnull(String.valueOf(myPanYingDai.get(position)
				.getCoupon())));
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView tv_2_1;
		private TextView tv_2_2;
		private TextView tv_2_3;
		private TextView tv_4_1;
		private TextView tv_4_2;
		private TextView tv_4_3;
		private TextView tv_3_3;
		private TextView tv_1_1;
		private TextView tv_1_2;
		private TextView tv_1_3;
		private TextView tv_3_1;
		private TextView tv_3_2;
		private ImageView product_list_imgChe;
		private ImageView product_list_imgFang;
		private ImageView product_list_imgDan;
		private ImageView product_list_imgXian;
	}
	
	private String setType(int categryId, int type){
		// Any positive type returns the transfer label whatever the category. Otherwise categories
		// 0 to 3 map to fixed labels, with 0 also giving the transfer label. Category -1, passed
		// when the loan or product is missing, and any category above 3 fall through the switch
		// and return null. For example, type 0 with category 2 gives the category-2 label.
		String result = null;
		if(type > 0){
			result = "转让标";
		}else {
			switch (categryId) {
			case 0:
				result = "转让标";
				break;
			case 1:
				result = "天盈宝";
				break;
			case 2:
				result = "定投宝";
				break;
			case 3:
				result = "新手标";
				break;

			}
		}
		
		return result;
		
	}

}

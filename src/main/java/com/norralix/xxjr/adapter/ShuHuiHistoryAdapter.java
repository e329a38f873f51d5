/*
 * Adapts a list of ProductList.LoanListEntity items to rows of the item_my_center_spgc layout.
 * getView reuses rows through a ViewHolder stored in the view tag and writes fixed captions into
 * the first and third rows of cells. It then fills the amount, remaining term, rate, issue and end
 * times and four flag images from the current entry. Unlike the status-based lists, this adapter
 * takes no Activity, registers no listener and keeps no state besides the list and the type list
 * it last read.
 */
package com.norralix.xxjr.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.ProductList;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ShuHuiHistoryAdapter extends BaseAdapter {
	private String TAG = ShuHuiHistoryAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	/**
	 * Kept by reference; getCount and getView read it directly on every call.
	 */
	private List<ProductList.LoanListEntity> myLoanList;
	String[] status = {"进行中","等待还款","完成","正在赎回","关联transfer","完成赎回"};
	private List<Integer> typeList;
	
	
	public ShuHuiHistoryAdapter(LayoutInflater inflater, List<ProductList.LoanListEntity> myLoanList){
		super();
		this.inflater = inflater;
		this.myLoanList = myLoanList;
	}
	
	@Override
	public int getCount() {
		// Returns zero rows for a null list.
		return myLoanList != null ? myLoanList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return myLoanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the item id.
		return position;
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflation and view lookup happen only for new rows; the holder saved with setTag serves
		// every later reuse of the same view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_center_spgc, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_1_1 = (TextView) convertView.findViewById(R.id.tv_1_1);
			holder.tv_1_2 = (TextView) convertView.findViewById(R.id.tv_1_2);
			holder.tv_1_3 = (TextView) convertView.findViewById(R.id.tv_1_3);
			holder.tv_2_1 = (TextView) convertView.findViewById(R.id.tv_2_1);
			holder.tv_2_2 = (TextView) convertView.findViewById(R.id.tv_2_2);
			holder.tv_2_3 = (TextView) convertView.findViewById(R.id.tv_2_3);
			holder.tv_3_1 = (TextView) convertView.findViewById(R.id.tv_3_1);
			holder.tv_3_2 = (TextView) convertView.findViewById(R.id.tv_3_2);
			holder.tv_3_3 = (TextView) convertView.findViewById(R.id.tv_3_3);
			holder.tv_4_1 = (TextView) convertView.findViewById(R.id.tv_4_1);
			holder.tv_4_2 = (TextView) convertView.findViewById(R.id.tv_4_2);
			holder.tv_4_3 = (TextView) convertView.findViewById(R.id.tv_4_3);
			holder.product_list_imgChe = (ImageView) convertView.findViewById(R.id.product_list_imgChe);
			holder.product_list_imgFang = (ImageView) convertView.findViewById(R.id.product_list_imgFang);
			holder.product_list_imgDan = (ImageView) convertView.findViewById(R.id.product_list_imgDan);
			holder.product_list_imgXian = (ImageView) convertView.findViewById(R.id.product_list_imgXian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_3_3.setVisibility(View.INVISIBLE);
		holder.tv_4_3.setVisibility(View.INVISIBLE);
		// The header captions are fixed text, but they are written on every bind, so each row
		// shows them whether it is new or recycled.
		holder.tv_1_1.setText("转让金额");
		holder.tv_1_2.setText("剩余天数");
		holder.tv_1_3.setText("利率");
		holder.tv_3_1.setText("发布时间");
		holder.tv_3_2.setText("完成时间");
		// The title comes straight from the entry, not from a nested debit object.
		holder.title.setText(CommonUtils.isSnull(myLoanList.get(position).getTitle()));
		
		if (CommonUtils.isNull(String.valueOf(myLoanList.get(position).getAmount()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// The amount is wrapped in a Double for FormateUtil.formatDouble and then followed by
			// the 元 suffix.
			holder.tv_2_1.setText(FormateUtil.formatDouble(new Double(myLoanList.get(position).getAmount())) + "元");
		}
		
		// Both remains and category id must pass the check. For example, remains 15 with category
		// 0 shows 15天, and with category 3 shows 15个月.
		if (CommonUtils.isNull(String.valueOf(myLoanList.get(position).getRemains()))||CommonUtils.isNull(String.valueOf(myLoanList.get(position).getCategoryId()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// category 0 counts remaining time in days, anything else in months
			holder.tv_2_2.setText( 
					myLoanList.get(position).getRemains() + (myLoanList.get(position).getCategoryId() == 0 ? "天" : "个月"));
		}
		// The rate is shown as-is with a percent sign, so 8.5 becomes 8.5%, and it has no empty
		// check.
		holder.tv_2_3.setText(myLoanList.get(position).getTransRate() + "%");
		
		// When the check reports empty, the cell is not rewritten and keeps any text from a
		// recycled row.
		if (CommonUtils.isNull(String.valueOf(myLoanList.get(position).getIssueTime()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			holder.tv_4_1.setText(FormateUtil.formatDate(myLoanList.get(position).getIssueTime()));
		}
			
			
			// The end time follows the same rule: it is written only when the check passes.
			if (CommonUtils.isNull(String.valueOf(myLoanList.get(position).getIssueEndTime()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				holder.tv_4_2.setText(FormateUtil.formatDate(myLoanList.get(position).getIssueEndTime()));
			}
		
		// The date cells use #666666 and are recoloured on each bind.
		holder.tv_4_1.setTextColor(Color.parseColor("#666666"));
		holder.tv_4_2.setTextColor(Color.parseColor("#666666"));
		
		// Codes 1 to 4 toggle the four flag images; a missing debit or type list shows none.
		typeList = myLoanList.get(position).getDebit() == null || myLoanList.get(position).getDebit().getTypeList() == null ? new ArrayList<Integer>() : myLoanList.get(position).getDebit().getTypeList();
		holder.product_list_imgChe.setVisibility(typeList.contains(1)?View.VISIBLE:View.GONE);
		holder.product_list_imgFang.setVisibility(typeList.contains(2)?View.VISIBLE:View.GONE);
		holder.product_list_imgDan.setVisibility(typeList.contains(3)?View.VISIBLE:View.GONE);
		holder.product_list_imgXian.setVisibility(typeList.contains(4)?View.VISIBLE:View.GONE);
		return convertView;
	}

	/**
	 * Caches all cells in the four-by-three grid plus the title and the four flag images for one
	 * row.
	 */
	private class ViewHolder {
		private TextView title;
		private TextView tv_1_1, tv_1_2, tv_1_3, tv_2_1, tv_2_2, tv_2_3, tv_3_1, tv_3_2, tv_3_3;
		private TextView tv_4_1, tv_4_2, tv_4_3;
		private ImageView product_list_imgChe;
		private ImageView product_list_imgFang;
		private ImageView product_list_imgDan;
		private ImageView product_list_imgXian;
	}
	
}

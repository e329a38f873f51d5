/*
 * Adapts a list of Bid records to rows of the item_my_center_spgc_xin layout. The constructor
 * keeps the list and registers an OnReflashListener on the owning MyYiHuanActivity; the type value
 * the activity sends is stored in mtype, and getView only logs it. Each getView call either
 * inflates a row and caches its views in a ViewHolder tag or reuses a recycled row. It then writes
 * the title, amount, status text, bid and begin dates and the flag images taken from the Bid's
 * loan debit. The cast in the constructor throws if the Activity is not a MyYiHuanActivity.
 */
package com.norralix.xxjr.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.activity.MyYiHuanActivity;
import com.norralix.xxjr.model.Bid;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.util.List;

public class MyYiHuanAdapter extends BaseAdapter {
	private String TAG = MyYiHuanAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private List<Bid> myYiHuan;
	/**
	 * Set only by the activity's listener callback; it stays 0 until that callback runs.
	 */
	private int mtype;
	String[] status = {"进行中","等待还款","完成","正在赎回","关联transfer","完成赎回"};
	/**
	 * Three labels for status codes 0, 1 and 2.
	 */
	String[] sta = {"进行中","还款中","已完成"};
	
	/**
	 * Shared field overwritten on each bind with the current row's type codes.
	 */
	private List<Integer> typeList;
	
	public MyYiHuanAdapter(LayoutInflater inflater,List<Bid> myYiHuan,Activity activity){
		this.inflater = inflater;
		this.myYiHuan = myYiHuan; 
		((MyYiHuanActivity) activity)
				.setOnReflashListener(new MyYiHuanActivity.OnReflashListener() {
					@Override
					public void setType(int type) {
						mtype=type;
					}
				});
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty.
		return myYiHuan != null ? myYiHuan.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return myYiHuan.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not tied to a particular Bid.
		return position;
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtils.v("TAG", mtype + "");
		final ViewHolder holder;
		// A null convertView means a fresh row, so views are inflated and found once and the
		// holder is attached as the tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_center_spgc_xin, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			
			holder.tv_2_2 = (TextView) convertView.findViewById(R.id.tv_2_2);
			holder.tv_2_3 = (TextView) convertView.findViewById(R.id.tv_2_3);
			holder.tv_4_1 = (TextView) convertView.findViewById(R.id.tv_4_1);
			holder.tv_4_2 = (TextView) convertView.findViewById(R.id.tv_4_2);
			holder.tv_4_3 = (TextView) convertView.findViewById(R.id.tv_4_3);
			holder.tv_3_3 = (TextView) convertView.findViewById(R.id.tv_3_3);
			holder.product_list_imgChe = (ImageView) convertView.findViewById(R.id.product_list_imgChe);
			holder.product_list_imgFang = (ImageView) convertView.findViewById(R.id.product_list_imgFang);
			holder.product_list_imgDan = (ImageView) convertView.findViewById(R.id.product_list_imgDan);
			holder.product_list_imgXian = (ImageView) convertView.findViewById(R.id.product_list_imgXian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Hidden on each bind so that recycled rows never reveal these cells.
		holder.tv_3_3.setVisibility(View.INVISIBLE);
		holder.tv_4_3.setVisibility(View.INVISIBLE);
		
		
		// This line needs a non-null loan and debit on the Bid, or it throws NullPointerException.
		holder.title.setText(CommonUtils.isSnull(myYiHuan.get(position).getLoan().getDebit().getTitle()));
		
		if (CommonUtils.isNull(String.valueOf(myYiHuan.get(position).getAmount()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// The amount is formatted by FormateUtil.formatMoney and followed by the 元 suffix.
			holder.tv_2_2.setText(FormateUtil.formatMoney(Double.valueOf(myYiHuan.get(position).getAmount())) + "元");
		}
		
		if (CommonUtils.isNull(String.valueOf(myYiHuan.get(position).getStatus()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			LogUtils.v("status   s", myYiHuan.get(position).getStatus());
			// The range check keeps the sta lookup in bounds: for example, status 2 shows sta[2],
			// and status 3 clears the cell.
			if(myYiHuan.get(position).getStatus()<3&&myYiHuan.get(position).getStatus()>=0){
			holder.tv_2_3.setText(sta[myYiHuan.get(position).getStatus()]);
			}else{
				holder.tv_2_3.setText("");
			}
		}
			
		if (CommonUtils.isNull(String.valueOf(myYiHuan.get(position).getBidTime()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			holder.tv_4_1.setText(FormateUtil.formatDate(myYiHuan.get(position).getBidTime()));
		}
			
		// A missing begin time blanks the cell so that stale text from a reused row is not left
		// behind.
		if (!TextUtils.isEmpty(myYiHuan.get(position).getBeginTime())) {
			holder.tv_4_2.setText(FormateUtil.formatDate(myYiHuan.get(position).getBeginTime()));
		} else {
			holder.tv_4_2.setText("");
		}
	
		// Each of codes 1 to 4 shows one image when present; for example, [1] shows only the first
		// image. The list must not be null.
		typeList = myYiHuan.get(position).getLoan().getDebit().getTypeList();
		holder.product_list_imgChe.setVisibility(typeList.contains(1)?View.VISIBLE:View.GONE);
		holder.product_list_imgFang.setVisibility(typeList.contains(2)?View.VISIBLE:View.GONE);
		holder.product_list_imgDan.setVisibility(typeList.contains(3)?View.VISIBLE:View.GONE);
		holder.product_list_imgXian.setVisibility(typeList.contains(4)?View.VISIBLE:View.GONE);
		
		// The grey date colour is applied on every bind.
		holder.tv_4_1.setTextColor(Color.parseColor("#999999"));
		holder.tv_4_2.setTextColor(Color.parseColor("#999999"));
		return convertView;
	}

	/**
	 * Holds one row's views; the two column-3 and column-4 cells it hides are never given text.
	 */
	private class ViewHolder {
		private TextView title;
		
		private TextView tv_3_3;
		private TextView tv_2_2, tv_2_3, tv_4_1, tv_4_2, tv_4_3;
		private ImageView product_list_imgChe;
		private ImageView product_list_imgFang;
		private ImageView product_list_imgDan;
		private ImageView product_list_imgXian;
	}
	
	
}

/*
 * Binds a list of Bid records to rows of the item_my_center_spgc_xin layout for a list widget. The
 * constructor stores the list and registers a listener on the owning MyPanYingDaiActivity, through
 * which the activity pushes a type value into mtype; getView only logs that value. getView reuses
 * recycled rows through a ViewHolder kept in the view tag, then fills the title, amount, status
 * label, two dates and four flag images from each Bid and from its loan's debit. The Activity
 * passed in must be a MyPanYingDaiActivity, or the cast in the constructor throws
 * ClassCastException.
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
import com.norralix.xxjr.activity.MyPanYingDaiActivity;
import com.norralix.xxjr.model.Bid;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.util.List;

public class MyPanYingDaiAdapter extends BaseAdapter {
	private String TAG = MyPanYingDaiAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private List<Bid> myPanYingDai;
	/**
	 * Holds the last value the activity sent through setType; it is 0 until the activity calls the
	 * listener.
	 */
	private int mtype;
	
	String[] status = {"进行中","等待还款","完成","正在赎回","关联transfer","完成赎回"};
	/**
	 * Labels indexed by status code; getView uses this array only for codes 0 to 2.
	 */
	String[] sta = {"进行中","还款中","已完成"};
	
	/**
	 * Overwritten on every getView call, so it only ever holds the type list of the row bound
	 * last.
	 */
	private List<Integer> typeList;
	
	public MyPanYingDaiAdapter(LayoutInflater inflater,List<Bid> myPanYingDai,Activity activity){
		this.inflater = inflater;
		// The list is kept by reference, so the caller's later changes appear once the adapter is
		// notified.
		this.myPanYingDai = myPanYingDai; 
		((MyPanYingDaiActivity) activity)
				.setOnReflashListener(new MyPanYingDaiActivity.OnReflashListener() {
					@Override
					public void setType(int type) {
						mtype=type;
					}
				});
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return myPanYingDai != null ? myPanYingDai.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return myPanYingDai.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when items move in the list.
		return position;
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtils.v("TAG", mtype + "");
		final ViewHolder holder;
		// Views are inflated and looked up only when no recycled row is passed in; storing the
		// holder as the tag lets later calls skip findViewById.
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
		// Both cells are hidden on every bind, so a recycled row never shows them.
		holder.tv_3_3.setVisibility(View.INVISIBLE);
		holder.tv_4_3.setVisibility(View.INVISIBLE);
		
		
		// A Bid whose loan or debit is null throws NullPointerException here.
		holder.title.setText(CommonUtils.isSnull(myPanYingDai.get(position).getLoan().getDebit().getTitle()));

		if (CommonUtils.isNull(String.valueOf(myPanYingDai.get(position).getAmount()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			holder.tv_2_2.setText(FormateUtil.formatMoney(Double.valueOf(myPanYingDai.get(position).getAmount())) + "元");
		}
		
		if (CommonUtils.isNull(String.valueOf(myPanYingDai.get(position).getStatus()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			LogUtils.v("status   s", myPanYingDai.get(position).getStatus());
			
			// For example, status 1 shows sta[1], while status 5 or -1 clears the label instead of
			// indexing past the array.
			if(myPanYingDai.get(position).getStatus()<3&&myPanYingDai.get(position).getStatus()>=0){
			holder.tv_2_3.setText(sta[myPanYingDai.get(position).getStatus()]);
			}else{
				holder.tv_2_3.setText("");
			}
			
		}
			
			
			if (CommonUtils.isNull(String.valueOf(myPanYingDai.get(position).getBidTime()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				holder.tv_4_1.setText(FormateUtil.formatDate(myPanYingDai.get(position).getBidTime()));
			}
			
			// A null or empty begin time clears the cell, so a recycled row does not keep the
			// previous row's date.
			if (!TextUtils.isEmpty(myPanYingDai.get(position).getBeginTime())) {
				holder.tv_4_2.setText(FormateUtil.formatDate(myPanYingDai.get(position).getBeginTime()));
			} else {
				holder.tv_4_2.setText("");
				
			}
	
		// Codes 1 to 4 each switch one image; for example, a list [2, 4] shows the second and
		// fourth images and hides the other two. A null list throws at the first contains call.
		typeList = myPanYingDai.get(position).getLoan().getDebit().getTypeList();
		holder.product_list_imgChe.setVisibility(typeList.contains(1)?View.VISIBLE:View.GONE);
		holder.product_list_imgFang.setVisibility(typeList.contains(2)?View.VISIBLE:View.GONE);
		holder.product_list_imgDan.setVisibility(typeList.contains(3)?View.VISIBLE:View.GONE);
		holder.product_list_imgXian.setVisibility(typeList.contains(4)?View.VISIBLE:View.GONE);
		
		// The date colours are set again on each bind, so every row, recycled or new, uses the
		// same grey.
		holder.tv_4_1.setTextColor(Color.parseColor("#999999"));
		holder.tv_4_2.setTextColor(Color.parseColor("#999999"));
		return convertView;
	}

	/**
	 * Caches the view lookups for one row; tv_3_3 and tv_4_3 are only hidden and never receive
	 * text.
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

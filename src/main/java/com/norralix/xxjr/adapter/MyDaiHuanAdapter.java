/*
 * Binds a list of Bid records to rows of an AdapterView such as a ListView, reusing each inflated
 * row through a ViewHolder kept in the view's tag. For each record, getView reads the loan, debit,
 * amount, status, bid time and begin time and writes them into the row's text views. It then shows
 * or hides four icons according to the debit's type list. The constructor casts the passed
 * Activity to MyDaiHuanActivity and registers a listener whose setType callback stores its value
 * in mtype, which getView only logs.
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
import com.norralix.xxjr.activity.MyDaiHuanActivity;
import com.norralix.xxjr.model.Bid;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDaiHuanAdapter extends BaseAdapter {

	private List<Bid> myDaiHuan;
	private LayoutInflater inflater;
	/**
	 * Holds the last value passed by the activity's reflash listener; it stays 0 until the first
	 * callback.
	 */
	private int mtype;
	private String TAG = "MyDaiHuanAdapter";
	/**
	 * Reassigned on every getView call to the current row's type list, so it only ever holds the
	 * data of the row bound most recently.
	 */
	private List<Integer> typeList;
	String[] status = {"进行中","等待还款","完成","正在赎回","关联transfer","完成赎回"};

	/**
	 * Status labels indexed by Bid.getStatus(); getView reads only indexes 0 to 2, guarded by its
	 * range check.
	 */
	String[] sta = {"进行中","还款中","已完成"};;

	/**
	 * The activity must be a MyDaiHuanActivity, or the cast throws ClassCastException; the list is
	 * kept by reference, so later changes to it appear after notifyDataSetChanged.
	 */
	public MyDaiHuanAdapter(LayoutInflater inflater,
			List<Bid> myDaiHuan, Activity activity) {
		this.inflater = inflater;
		this.myDaiHuan = myDaiHuan;
		((MyDaiHuanActivity) activity)
				.setOnReflashListener(new MyDaiHuanActivity.OnReflashListener() {

					@Override
					public void setType(int status) {
						mtype = status;
					}

				});
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before data arrives, but
		// getItem and getView still need a non-null list.
		return (myDaiHuan != null) ? myDaiHuan.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return myDaiHuan.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the position and not the record when
		// the list changes.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		LogUtils.v("TAG", mtype + "");
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_center_spgc_xin,
					null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_2_2 = (TextView) convertView.findViewById(R.id.tv_2_2);
			holder.tv_2_3 = (TextView) convertView.findViewById(R.id.tv_2_3);
			holder.tv_4_1 = (TextView) convertView.findViewById(R.id.tv_4_1);
			holder.tv_4_2 = (TextView) convertView.findViewById(R.id.tv_4_2);
			holder.tv_4_3 = (TextView) convertView.findViewById(R.id.tv_4_3);
			holder.tv_3_3 = (TextView) convertView.findViewById(R.id.tv_3_3);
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

		// Both third-column cells are hidden on every bind, so a recycled row never shows them.
		holder.tv_3_3.setVisibility(View.INVISIBLE);

		holder.tv_4_3.setVisibility(View.INVISIBLE);

		if (CommonUtils.isNull(String.valueOf(myDaiHuan.get(position)
				.getLoan()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			if (CommonUtils.isNull(String.valueOf(myDaiHuan.get(position)
					.getLoan().getDebit()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				holder.title.setText(CommonUtils.isSnull(myDaiHuan
						.get(position).getLoan().getDebit().getTitle()));//项目名字
			}
		}

		if (CommonUtils.isNull(String.valueOf(myDaiHuan.get(position)
				.getAmount()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// The amount goes through Double.valueOf, then formatMoney, and gets 元 appended.
			holder.tv_2_2.setText(FormateUtil.formatMoney(Double
					.valueOf(myDaiHuan.get(position).getAmount()))+"元");//待还
		}

		
		LogUtils.v("status   s",myDaiHuan.get(position) .getStatus());
		// The status must lie in 0 to 2 to index sta; for example, status 1 shows sta[1], while 3
		// or -1 shows an empty label.
		if(myDaiHuan.get(position) .getStatus()<3&&myDaiHuan.get(position) .getStatus()>=0){
			holder.tv_2_3.setText(sta[myDaiHuan
					.get(position) .getStatus()]);//状态
		}else{
			holder.tv_2_3.setText("");//状态
		}
		
		if (CommonUtils.isNull(String.valueOf(myDaiHuan.get(position)
				.getBidTime()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			holder.tv_4_1.setText(FormateUtil.formatDate(myDaiHuan
					.get(position).getBidTime()));//出借时间
		}
		// TextUtils.isEmpty treats null and "" alike, and either one clears the begin-time cell.
		if (!TextUtils.isEmpty(myDaiHuan.get(position).getBeginTime())) {
			holder.tv_4_2.setText(FormateUtil.formatDate(myDaiHuan
					.get(position).getBeginTime()));//开始时间
		}else{
			holder.tv_4_2.setText("");//开始时间
		}
		
		// A missing loan or debit, logged in the title block above, shows no icons.
		typeList = myDaiHuan.get(position).getLoan() == null || myDaiHuan.get(position).getLoan().getDebit() == null ? new ArrayList<Integer>() : myDaiHuan.get(position).getLoan().getDebit().getTypeList();

		// Type codes 1 to 4 each control one icon; a list holding 1 and 3 shows the first and
		// third icons and hides the other two, and codes outside 1 to 4 show nothing.
		holder.product_list_imgChe.setVisibility(typeList.contains(1) ? View.VISIBLE	: View.GONE);
		holder.product_list_imgFang.setVisibility(typeList.contains(2) ? View.VISIBLE : View.GONE);
		holder.product_list_imgDan.setVisibility(typeList.contains(3) ? View.VISIBLE : View.GONE);
		holder.product_list_imgXian.setVisibility(typeList.contains(4) ? View.VISIBLE : View.GONE);
		
		// Both date cells are set to the same grey on every bind.
		holder.tv_4_1.setTextColor(Color.parseColor("#999999"));
		holder.tv_4_2.setTextColor(Color.parseColor("#999999"));

		return convertView;
	}

	private class ViewHolder {
		private TextView title, tv_2_2, tv_2_3, tv_3_3, tv_4_1, tv_4_2, tv_4_3;

		private ImageView product_list_imgChe, product_list_imgFang,
				product_list_imgDan, product_list_imgXian;

	}

	/**
	 * A positive type returns the first label whatever the id; otherwise ids 0 to 3 pick a label
	 * and any other id returns null. For example, (2, 0) gives the case-2 label and (2, 1) gives
	 * the type-above-zero label.
	 */
	private String setType(int categryId, int type) {
		String result = null;
		if (type > 0) {
			result = "转让标";
		} else {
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

			default:
				break;
			}
		}
		return result;
	}
}

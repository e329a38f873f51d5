/*
 * Binds a list of Bid records to rows of item_my_center_spgc: loan title, product name, formatted
 * amount, a status label, bid and begin dates, tag icons and a "赎回" button. Views are cached per
 * row in a ViewHolder kept as the row's tag. Each field is set only when CommonUtils.isNull
 * rejects its string form; otherwise a debug line is logged and the recycled view keeps its
 * earlier text. A click on the button passes the bid's id to the ShuHuiListener, if one is set.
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
import com.norralix.xxjr.model.Bid;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class KeShuHuiAdapter extends BaseAdapter {
	private String TAG = "KeShuHuiAdapter";
	/**
	 * Indexed directly by Bid.getStatus(), so a status must lie between 0 and 5; for example,
	 * status 3 shows "正在赎回".
	 */
	String[] status = new String[] {"进行中", "持有资产", "完成","正在赎回","关联transfer","完成赎回"};

	private LayoutInflater inflater;
	private List<Bid> myPanYingDai;

	/**
	 * Shared across rows and overwritten on every getView call, so it only ever holds the tag
	 * types of the row being bound.
	 */
	private List<Integer> typeList;
	public KeShuHuiAdapter(LayoutInflater inflater,
						   List<Bid> myPanYingDai) {
		this.inflater = inflater;
		this.myPanYingDai = myPanYingDai;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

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
			// The gray text colour is set only when the view is inflated; recycled views keep it,
			// so it is not set again on each bind.
			holder.tv_4_1.setTextColor(Color.parseColor("#666666"));
			holder.tv_4_2.setTextColor(Color.parseColor("#666666"));
			holder.product_list_imgChe = (ImageView) convertView.findViewById(R.id.product_list_imgChe);
			holder.product_list_imgFang = (ImageView) convertView.findViewById(R.id.product_list_imgFang);
			holder.product_list_imgDan = (ImageView) convertView.findViewById(R.id.product_list_imgDan);
			holder.product_list_imgXian = (ImageView) convertView.findViewById(R.id.product_list_imgXian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// tv_3_3 is made visible on every bind but gets no text here, so its content comes from
		// the layout.
		holder.tv_3_3.setVisibility(View.VISIBLE);
		
		if (CommonUtils.isNull(String.valueOf(myPanYingDai.get(position).getLoan()))) {
			LogUtils.d(TAG, "为空了");
		}else{
			// Title and product are checked separately, so a loan with a product but no debit
			// still shows its product name.
			if (CommonUtils.isNull(String.valueOf(myPanYingDai.get(position).getLoan().getDebit()))) {
				LogUtils.d(TAG, "为空了");
			}else{
				holder.title.setText(CommonUtils.isSnull(myPanYingDai.get(position).getLoan().getDebit().getTitle()));
			}
			if (CommonUtils.isNull(String.valueOf(myPanYingDai.get(position).getLoan().getProduct()))) {
				LogUtils.d(TAG, "为空了");
			}else{
				holder.tv_2_1.setText(myPanYingDai.get(position).getLoan().getProduct().getName());
			}
		}
		if (CommonUtils.isNull(String.valueOf(myPanYingDai.get(position).getAmount()))) {
			LogUtils.d(TAG, "为空了");
		}else{
			holder.tv_2_2.setText(FormateUtil.formatDouble(Double
					.valueOf(myPanYingDai.get(position).getAmount())) + "元");
		}
		if (CommonUtils.isNull(String.valueOf(myPanYingDai.get(position).getStatus()))) {
			LogUtils.d(TAG, "为空了");
		}else{
			holder.tv_2_3.setText(status[myPanYingDai.get(position).getStatus()]);
		}

		if (CommonUtils.isNull(String.valueOf(myPanYingDai.get(position).getBidTime()))) {
			LogUtils.d(TAG, "为空了");
		}else{
			holder.tv_4_1.setText(FormateUtil.formatDate(myPanYingDai.get(position).getBidTime()));
		}

		if (CommonUtils.isNull(String.valueOf(myPanYingDai.get(position).getBeginTime()))) {
			LogUtils.d(TAG, "为空了");
		}else{
			holder.tv_4_2.setText(FormateUtil.formatDate(myPanYingDai.get(position).getBeginTime()));
		}

		holder.tv_4_3.setText("赎回");
		// position is final and captured, so a click looks up the bid at that index in the list at
		// click time. shuhuiListener is also read then, so a listener set after the rows are bound
		// still receives clicks.
		holder.tv_4_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shuhuiListener != null) {
					shuhuiListener.shuHui(myPanYingDai.get(position).getId());
				}
			}
		});
		
		// A missing loan or debit, logged above, shows no tag icons.
		typeList = myPanYingDai.get(position).getLoan() == null || myPanYingDai.get(position).getLoan().getDebit() == null ? new ArrayList<Integer>() : myPanYingDai.get(position).getLoan().getDebit().getTypeList();
		// Codes 1 to 4 each control one icon: product_list_imgChe, product_list_imgFang,
		// product_list_imgDan and product_list_imgXian. For example, typeList [2, 4] shows only
		// product_list_imgFang and product_list_imgXian. Absent codes set GONE explicitly so a
		// recycled row drops icons left from its previous bid.
		holder.product_list_imgChe.setVisibility(typeList.contains(1)?View.VISIBLE:View.GONE);
		holder.product_list_imgFang.setVisibility(typeList.contains(2)?View.VISIBLE:View.GONE);
		holder.product_list_imgDan.setVisibility(typeList.contains(3)?View.VISIBLE:View.GONE);
		holder.product_list_imgXian.setVisibility(typeList.contains(4)?View.VISIBLE:View.GONE);
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView tv_2_1;
		private TextView tv_2_2;
		private TextView tv_2_3;
		private TextView tv_3_3;
		private TextView tv_4_1;
		private TextView tv_4_2;
		private TextView tv_4_3;
		private ImageView product_list_imgChe;
		private ImageView product_list_imgFang;
		private ImageView product_list_imgDan;
		private ImageView product_list_imgXian;
	}

	private ShuHuiListener shuhuiListener;

	/**
	 * Can be set or replaced at any time; with null, button clicks do nothing.
	 */
	public void setShuHuiListener(ShuHuiListener shuhuiListener) {
		this.shuhuiListener = shuhuiListener;
	}

	public interface ShuHuiListener {
		public void shuHui(int bidId);
	}
}

/*
 * Binds Purchase records to item_my_center_spgc rows in one of two modes, fixed at construction by
 * location. When location is 2, the three value cells show the purchase amount, purchase date and
 * whole share count. Any other location shows shares held, the start date and the end date. Row
 * views are inflated once, cached in a ViewHolder through setTag, and reused when the list
 * recycles them.
 */
package com.norralix.xxjr.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Purchase;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.util.List;

public class MyChengYinJiJinAdapter extends BaseAdapter {
	private List<Purchase> PurchaseList;
	private LayoutInflater inflater;
	private String TAG = "MyChengYinJiJinAdapter";
	/**
	 * Only the value 2 changes behaviour. Every other value selects the holding layout.
	 */
	private int location;
	
	String[] audit = new String[] { "申请待审核", "申请通过", "申请被拒绝"};

	public MyChengYinJiJinAdapter(LayoutInflater inflater,
			List<Purchase> PurchaseList, int location) {
		this.inflater = inflater;
		this.PurchaseList = PurchaseList;
		this.location = location;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return PurchaseList != null ? PurchaseList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return PurchaseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_center_spgc, null);
			holder.ll_img = (LinearLayout) convertView
					.findViewById(R.id.ll_img);
			holder.ll_Text_3 = (LinearLayout) convertView
					.findViewById(R.id.ll_Text_3);
			holder.ll_Text_4 = (LinearLayout) convertView
					.findViewById(R.id.ll_Text_4);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);

			holder.tv_1_1 = (TextView) convertView.findViewById(R.id.tv_1_1);
			holder.tv_1_2 = (TextView) convertView.findViewById(R.id.tv_1_2);
			holder.tv_1_3 = (TextView) convertView.findViewById(R.id.tv_1_3);
			holder.tv_2_1 = (TextView) convertView.findViewById(R.id.tv_2_1);
			holder.tv_2_2 = (TextView) convertView.findViewById(R.id.tv_2_2);
			holder.tv_2_3 = (TextView) convertView.findViewById(R.id.tv_2_3);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 8 is View.GONE. The image row and the third and fourth text rows are hidden on every
		// bind, leaving the title plus one label row and one value row.
		holder.ll_img.setVisibility(8);
		holder.ll_Text_3.setVisibility(8);
		holder.ll_Text_4.setVisibility(8);
		// 标题
		holder.title.setText(CommonUtils.isSnull(PurchaseList.get(position).getFund().getTitle()));
		
		// These labels depend only on location, so every row in this adapter shows the same
		// headings.
		holder.tv_1_1.setText(location == 2 ? "认购金额" : "持有份额");
		holder.tv_1_2.setText(location == 2 ? "认购时间" : "持有日期");
		holder.tv_1_3.setText(location == 2 ? "认购份额" : "到期日期");

		// 判断空
		if (CommonUtils.isNull(String.valueOf(PurchaseList.get(position)
			.getAmount())) || CommonUtils.isNull(String.valueOf(PurchaseList.get(position)
				.getShares()))) {
			LogUtils.d(TAG, "为空了");
			holder.tv_2_1.setText("");
		} else {
			if (location == 2) {
				holder.tv_2_1.setText(FormateUtil.formatDouble(Double.valueOf(PurchaseList.get(position)
						.getAmount()))+"元");
			} else {
				holder.tv_2_1.setText(PurchaseList.get(position)
						.getShares()+"");
			}
		}
		if (CommonUtils.isNull(String.valueOf(PurchaseList.get(position)
				.getPurchaseTime())) || CommonUtils.isNull(String.valueOf(PurchaseList.get(position)
					.getBeginTime()))) {
			LogUtils.d(TAG, "为空了");
			holder.tv_2_2.setText("");
		} else {
			if (location == 2) {
				// FormateUtil.formatDate turns the stored purchase or start time into the
				// displayed date text.
				holder.tv_2_2.setText(FormateUtil.formatDate(PurchaseList.get(position)
						.getPurchaseTime()));
			} else {
				holder.tv_2_2.setText(FormateUtil.formatDate(PurchaseList.get(position)
						.getBeginTime()));
			}
		}
		
		if (CommonUtils.isNull(String.valueOf(PurchaseList.get(position)
				.getShares())) || CommonUtils.isNull(String.valueOf(PurchaseList.get(position)
					.getEndTime()))) {
			LogUtils.d(TAG, "为空了");
			holder.tv_2_3.setText("");
		} else {
			if (location == 2) {
				// The cast drops any fraction from the share count before the share suffix is
				// added, so 12.7 shares shows as 12.
				holder.tv_2_3.setText((int)PurchaseList.get(position)
						.getShares()+"份");
			} else {
				holder.tv_2_3.setText(FormateUtil.formatDate(PurchaseList.get(position)
						.getEndTime()));
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private LinearLayout ll_img;
		private LinearLayout ll_Text_3;
		private LinearLayout ll_Text_4;
		private TextView tv_1_1;
		private TextView tv_1_2;
		private TextView tv_1_3;
		private TextView tv_2_1;
		private TextView tv_2_2;
		private TextView tv_2_3;
	}
}

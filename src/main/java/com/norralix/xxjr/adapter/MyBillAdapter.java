/*
 * Turns a list of BidUser balance records into list rows. Each row shows a type label, a signed
 * amount, the time, the balance after the record, a note, and an icon with a caption. getView
 * inflates item_list_mybill only when no recycled row is given, and caches the row's child views
 * in a ViewHolder stored as the view's tag. The type code is read twice: typeArray maps it to the
 * label, and getType puts it in a range that picks the icon and caption.
 */
package com.norralix.xxjr.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.BidUser;
import com.norralix.xxjr.utils.ApiSparseArray;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.util.List;

/** 余额明细 */
public class MyBillAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The constructor keeps the caller's list reference, so later changes to that list appear once
	 * the adapter is refreshed.
	 */
	private List<BidUser> bidUsers;
	private String TAG = "MyBillAdapter";

	public MyBillAdapter(LayoutInflater inflater, List<BidUser> bidUsers) {
		this.inflater = inflater;
		this.bidUsers = bidUsers;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list stays empty instead of failing.
		return bidUsers != null ?  bidUsers.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return  bidUsers.get(position);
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
			// The row is inflated without a parent, and its holder is attached with setTag so
			// later binds can skip findViewById.
			convertView = inflater.inflate(R.layout.item_list_mybill, null);
			holder.type = (TextView) convertView.findViewById(R.id.mybill_type);
			holder.amount = (TextView) convertView
					.findViewById(R.id.mybill_amount);
			holder.billTime = (TextView) convertView
					.findViewById(R.id.mybill_billTime);
			holder.available = (TextView) convertView
					.findViewById(R.id.mybill_available);
			holder.vw_line = convertView.findViewById(R.id.vw_line);
			holder.tv_commewnt = (TextView) convertView
					.findViewById(R.id.tv_commewnt);
			holder.ll_img = (LinearLayout) convertView
					.findViewById(R.id.ll_img);
			holder.iv_im = (ImageView) convertView.findViewById(R.id.iv_im);
			holder.ll_title = (LinearLayout) convertView
					.findViewById(R.id.ll_title);
			holder.tv_am_explain = (TextView) convertView
					.findViewById(R.id.tv_am_explain);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//交易类型
		if(CommonUtils.isNull( String.valueOf(bidUsers.get(position).getType()))){
			LogUtils.d(TAG,"为空了");
		}else{
			// SparseArray.get returns null for codes missing from typeArray, such as 7 or 30, so
			// those rows get no label text.
			holder.type.setText(typeArray.get(bidUsers.get(position).getType()));
		}
		holder.type.setTextColor(Color.BLACK);

		//金额
		if(CommonUtils.isNull( String.valueOf(bidUsers.get(position).getInoutype()))){
			LogUtils.d(TAG,"为空了");
		}else{
			// Only inoutype 0 is shown as an outflow with a minus sign. Any other value, not just
			// 1, is shown as an inflow with a plus sign and a different color.
			if(bidUsers.get(position).getInoutype()==0){//出入类型为0时显示为支出
				if(CommonUtils.isNull(String.valueOf(bidUsers.get(position).getAmount()))){
					LogUtils.d(TAG,"为空了");
				}else{
					holder.amount.setText(Html
							.fromHtml("<font color='#E94335'>- "
									+ FormateUtil.formatDouble(Double
									.valueOf(bidUsers.get(position)
											.getAmount())) + "元</font>"));
				}
			}else{
				if(CommonUtils.isNull(String.valueOf(bidUsers.get(position).getAmount()))){
					LogUtils.d(TAG,"为空了");
				}else{
					holder.amount.setText(Html
							.fromHtml("<font color='#0066FF'>+ "
									+ FormateUtil.formatDouble(Double
									.valueOf(bidUsers.get(position)
											.getAmount())) + "元</font>"));
				}
			}
		}

		//时间

		holder.billTime.setText(bidUsers.get(position).getBillTime()+"");

		//余额

		holder.available.setText(""+bidUsers.get(position).getAvailable());

		// 0 is View.VISIBLE.
		holder.vw_line.setVisibility(0);

		//备注
		holder.tv_commewnt.setText(CommonUtils.isSnull(bidUsers.get(position)
				.getComment()));


		// 余额明细
		holder.ll_title.setVisibility(0);
		// getType sets the row's icon and returns the caption prefix. For example, type 22 gives
		// the account caption with the touz icon.
		holder.tv_am_explain.setText(getType(bidUsers.get(position).getType(), holder.iv_im)+"余额:");

		return convertView;
	}

	// 余额明细
	private  String  getType(int type,ImageView im) {
		// The three ranges cover every int, so an icon is always set and det is never empty. Codes
		// below 30, 30 to 39, and 40 or more each get their own caption, and 35 falls in the
		// middle range.
		String det = "";
		if (type < 30) {
			det = "账户";
			im.setImageResource(R.drawable.touz);
		} else if (type >= 30 && type < 40) {
			det = "红包";
			im.setImageResource(R.drawable.app_hongb);

		} else if (type >= 40) {
			det = "体验金";
			im.setImageResource(R.drawable.tiyan);
		}
		return det;
	}



	/**
	 * The table is built once per adapter through chained with calls. Its keys are BidUser type
	 * codes and its values are the labels for the type column.
	 */
	private SparseArray<String> typeArray = new ApiSparseArray().with(1, "冻结")
			.with(2, "解冻").with(3, "投资").with(4, "借款").with(5, "回款")
			.with(6, "还款").with(10, "债权转让").with(11, "抵扣红包").with(20, "现金红包")
			.with(21, "提现").with(22, "充值").with(23, "手工调拨");


	private class ViewHolder {
		private TextView type;
		private TextView amount;
		private TextView available;
		private TextView billTime;
		private TextView tv_commewnt; 
		private View vw_line;
		private ImageView iv_im;
		private LinearLayout ll_img;
		private LinearLayout  ll_title;
		private TextView tv_am_explain;
	}
}

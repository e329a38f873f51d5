/*
 * Binds a list of HongBao.BillListEntity bill records to rows, reusing each row's views through a
 * ViewHolder kept in the view's tag. getView builds each cell as a small HTML string and renders
 * it with Html.fromHtml. The type cell joins a label from typeArray with the comment in grey, and
 * the time and balance cells are also grey. The amount cell gets its sign and colour from the
 * in/out type.
 */
package com.norralix.xxjr.adapter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.HongBao;
import com.norralix.xxjr.utils.ApiSparseArray;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.util.List;

public class MyHongBaoAdapter extends BaseAdapter {

	/**
	 * Kept by reference as passed in; a null list counts as empty in getCount.
	 */
	private List<HongBao.BillListEntity> billList;
	private LayoutInflater inflater;
	private String TAG = "MyHongBaoAdapter";
	/**
	 * Bill type codes are not contiguous; a code missing from this map is shown with an empty
	 * type label.
	 */
	private SparseArray<String> typeArray = new ApiSparseArray().with(1, "冻结")
			.with(2, "解冻").with(3, "投资").with(4, "借款").with(5, "回款")
			.with(6, "还款").with(10, "债权转让").with(11, "抵扣红包").with(20, "现金红包")
			.with(21, "提现").with(22, "充值").with(23, "手工调拨").with(30, "发放红包")
			.with(31, "使用红包").with(32, "返回红包").with(41, "使用体验金");

	public MyHongBaoAdapter(LayoutInflater inflater,
			List<HongBao.BillListEntity> billList) {
		this.inflater = inflater;
		this.billList = billList;
	}

	@Override
	public int getCount() {
		return (billList != null) ? billList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return billList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_mybill, null);
			holder.type = (TextView) convertView
					.findViewById(R.id.mybill_type);
			holder.amount = (TextView) convertView
					.findViewById(R.id.mybill_amount);
			holder.billTime = (TextView) convertView
					.findViewById(R.id.mybill_billTime);
			holder.available = (TextView) convertView
					.findViewById(R.id.mybill_available);
			holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
			holder.ll_2 = (LinearLayout) convertView.findViewById(R.id.ll_2);
			holder.ll_3 = (LinearLayout) convertView.findViewById(R.id.ll_3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Collects the type label and, when a comment exists, a three-space gap; the comment
		// itself is appended after this buffer inside a grey font tag.
		StringBuffer sb = new StringBuffer();
		if (CommonUtils.isNull(String.valueOf(billList.get(position).getType()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			sb.append(typeArray.get(billList.get(position).getType(), ""));
		}
		// Left empty when there is no comment, so the grey font tag is still appended but adds no
		// text.
		String st = "";
		if (!TextUtils.isEmpty(billList.get(position).getComment())) {
			sb.append("   ");
			st = billList.get(position).getComment();
		}

		// For example, type 22 with comment "abc" gives the label for 22, three spaces, then abc
		// in grey; with no comment, only the label shows.
		holder.type.setText(Html.fromHtml(sb.toString()
				+ "<font color='#999999'>" + st + "</font>"));

		if (CommonUtils.isNull(String.valueOf(billList.get(position).getBillTime()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			holder.billTime.setText(Html.fromHtml("<font color='#999999'>"
					+ billList.get(position).getBillTime() + "</font>"));
		}

		if (CommonUtils.isNull(String.valueOf(billList.get(position).getAvailable()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// The balance goes through Double.valueOf and formatMoney and is shown in grey with no
			// unit suffix.
			holder.available.setText(Html.fromHtml("<font color='#999999'>"
					+ FormateUtil.formatMoney(Double.valueOf(billList.get(position).getAvailable())) + "</font>"));
		}

		if (CommonUtils.isNull(String.valueOf(billList.get(position).getInoutype()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// An in/out type of 0 shows the amount as "- " plus the formatDouble text and 元 in
			// orange; any other value shows "+ " in blue. For example, amount 12.5 with type 0
			// shows a minus sign before 12.5 in orange.
			if (billList.get(position).getInoutype() == 0) {
				if (CommonUtils.isNull(String.valueOf(billList.get(position).getAmount()))) {
					LogUtils.d(TAG, "为空了");
				} else {
					holder.amount.setText(Html.fromHtml("<font color='#FE6601'>- "
							+ FormateUtil.formatDouble(Double.valueOf(billList.get(position).getAmount())) + "元</font>"));
				}

			} else {
				if (CommonUtils.isNull(String.valueOf(billList.get(position).getAmount()))) {
					LogUtils.d(TAG, "为空了");
				} else {
					holder.amount.setText(Html.fromHtml("<font color='#0066FF'>+ "
							+ FormateUtil.formatDouble(Double.valueOf(billList.get(position).getAmount())) + "元</font>"));
				}

			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView type, amount, billTime, available;
		private LinearLayout ll_1, ll_2, ll_3;

	}
}

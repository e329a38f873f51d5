/*
 * Lists bill rows, each as a time and a signed amount in yuan. The public constructor fixes the
 * item_chongzhi layout and the "+ " sign. The protected constructor lets TiXianAdapter reuse
 * getView with its own layout and "- ". The list is kept by reference, so changes appear after
 * notifyDataSetChanged.
 */
package com.norralix.xxjr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.BillList;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;

import java.util.List;

/** 充值记录: 每行显示时间和金额 */
public class ChongZhiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BillList> list;
	private updateListener updatelistener;
	private int layout;
	/**
	 * Put before the amount: the row reads sign, then FormateUtil.formatDouble of the amount, then
	 * 元.
	 */
	private String sign;

	public ChongZhiAdapter(LayoutInflater inflater, List<BillList> list, Context context) {
		this(inflater, list, R.layout.item_chongzhi, "+ ");
	}

	/** TiXianAdapter draws its rows the same way, with its own layout and sign. */
	protected ChongZhiAdapter(LayoutInflater inflater, List<BillList> list, int layout, String sign) {
		this.inflater = inflater;
		this.list = list;
		this.layout = layout;
		this.sign = sign;
	}

	public void setUpdateListener(updateListener updateListener) {
		updatelistener = updateListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only its two texts are rewritten, so any new field
		// added to the row must also be set on every call.
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
		}
		BillList bill = list.get(position);
		((TextView) convertView.findViewById(R.id.time)).setText(CommonUtils.isSnull(bill.getBillTime()));
		((TextView) convertView.findViewById(R.id.jia)).setText(sign + FormateUtil.formatDouble(bill.getAmount()) + "元");
		return convertView;
	}

	public interface updateListener {
		public abstract void updata();
	}
}

/*
 * Binds a list of loan entries, shown as transfers, to rows of the item_my_center_spgc layout, a
 * grid of label and value text views plus type icons. getView inflates a row only when no reusable
 * one is passed in and keeps its views in a ViewHolder stored as the tag. Each bind writes fixed
 * labels into rows 1 and 3, the matching values into rows 2 and 4, and sets the icons from the
 * debit's type list. Entry fields are read straight from the caller's list at each bind.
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

public class ZhuanRangZhongShuHuiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Caller's list, kept by reference; null means zero rows.
	 */
	private List<ProductList.LoanListEntity> myLoanList;
	private String TAG = "ZhuanRangZhongShuHuiAdapter";

	String[] status = {"进行中","等待还款","完成","正在赎回","关联transfer","完成赎回"};
	// 类型
	private List<Integer> typeList;

	public ZhuanRangZhongShuHuiAdapter(LayoutInflater inflater, List<ProductList.LoanListEntity> myLoanList) {
		super();
		this.inflater = inflater;
		this.myLoanList = myLoanList;
	}

	@Override
	public int getCount() {
		return null != myLoanList ? myLoanList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return myLoanList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			// Inflated only for new rows; recycled rows reuse the views cached in the holder.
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

		// The third column of rows 3 and 4 is hidden but keeps its space, so the first two columns
		// stay aligned with the three-column rows above.
		holder.tv_3_3.setVisibility(View.INVISIBLE);

		holder.tv_4_3.setVisibility(View.INVISIBLE);
		// Labels are rewritten on every bind; row 1 names transfer amount, remaining days and
		// rate, whose values go into tv_2_1, tv_2_2 and tv_2_3.
		holder.tv_1_1.setText("转让金额");
		holder.tv_1_2.setText("剩余天数");
		holder.tv_1_3.setText("利率");

		// Row 3 names publish time and progress, with values in tv_4_1 and tv_4_2.
		holder.tv_3_1.setText("发布时间");
		holder.tv_3_2.setText("进度");

		holder.title.setText(CommonUtils.isSnull(myLoanList.get(position).getTitle()));// 标题

		if (CommonUtils.isNull(String.valueOf(myLoanList.get(position).getAmount()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// The amount is formatted by FormateUtil.formatDouble and given the "元" suffix.
			holder.tv_2_1.setText(FormateUtil.formatDouble(new Double(myLoanList.get(position).getAmount())) + "元");
		}

		if (CommonUtils.isNull(String.valueOf(myLoanList.get(position).getRemains()))|| CommonUtils.isNull(String.valueOf(myLoanList.get(position).getCategoryId()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// The suffix is days for category 0 and months otherwise, e.g. remains 3 in category 1
			// gives "3个月".
			holder.tv_2_2.setText(myLoanList.get(position).getRemains() + (myLoanList.get(position).getCategoryId() == 0 ? "天" : "个月"));
		}


		// The transfer rate is written with a "%" suffix and no emptiness check.
		holder.tv_2_3.setText(myLoanList.get(position).getTransRate() + "%");

		if (CommonUtils.isNull(String.valueOf(myLoanList.get(position).getIssueTime()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			holder.tv_4_1.setText(FormateUtil.formatDate(myLoanList.get(position).getIssueTime()));
		}

		if (CommonUtils.isNull(String.valueOf(myLoanList.get(position).getBidAmount())) || CommonUtils.isNull(String.valueOf(myLoanList.get(position).getAmount()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// Unlike SuhuiAdapter the percent is kept as a double rather than truncated: 250 of
			// 1000 gives 25.0, which goes through formatDouble before the "%" suffix.
			holder.tv_4_2.setText(FormateUtil.formatDouble(new Double(new Double(myLoanList.get(position).getBidAmount()) * 100 / new Double(myLoanList.get(position).getAmount()))) + "%");
		}

		// Both row 4 values are set to gray #666666 on each bind.
		holder.tv_4_1.setTextColor(Color.parseColor("#666666"));
		holder.tv_4_2.setTextColor(Color.parseColor("#666666"));

		// As in SuhuiAdapter, a missing debit or type list shows no icons.
		typeList = myLoanList.get(position).getDebit() == null || myLoanList.get(position).getDebit().getTypeList() == null ? new ArrayList<Integer>() : myLoanList.get(position).getDebit().getTypeList();

		holder.product_list_imgChe.setVisibility(typeList.contains(1) ? View.VISIBLE : View.GONE);
		holder.product_list_imgFang.setVisibility(typeList.contains(2) ? View.VISIBLE : View.GONE);
		holder.product_list_imgDan.setVisibility(typeList.contains(3) ? View.VISIBLE : View.GONE);
		// Same type-to-icon mapping as SuhuiAdapter, but here type 4 missing uses GONE, so that
		// icon's space collapses too.
		holder.product_list_imgXian.setVisibility(typeList.contains(4) ? View.VISIBLE : View.GONE);

		return convertView;
	}

	/**
	 * Caches the icon views and the title plus the twelve grid cells, named by row and column.
	 */
	private class ViewHolder {

		private ImageView product_list_imgChe;
		private ImageView product_list_imgDan;
		private ImageView product_list_imgFang;
		private ImageView product_list_imgXian;

		private TextView title;
		private TextView tv_1_1;
		private TextView tv_1_2;
		private TextView tv_1_3;
		private TextView tv_2_1;
		private TextView tv_2_2;
		private TextView tv_2_3;
		private TextView tv_3_1;
		private TextView tv_3_2;
		private TextView tv_3_3;
		private TextView tv_4_1;
		private TextView tv_4_2;
		private TextView tv_4_3;
	}

}

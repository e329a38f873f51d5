/*
 * Binds ProductList.LoanListEntity records to rows of the item_list_xx_product layout. getView
 * reuses recycled rows through a ViewHolder tag and fills the title. It then fills a rate and term
 * pair whose source depends on the category id, followed by the amount, issue date and minimum
 * bid. Finally it feeds amount and bid amount into a small circle view as its maximum and current
 * values.
 */
package com.norralix.xxjr.adapter;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.ProductList;
import com.norralix.xxjr.utils.ApiSparseArray;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.CircleViewSmall;

import java.util.List;

/**
 * 产品列表适配器
 */
public class ListProductXXAdapter extends BaseAdapter {
	private LayoutInflater						inflater;
	private String								TAG			= "ListProductXXAdapter";
	private int									tyPe		= 0;
	/**
	 * Kept as passed. getCount treats null as empty, but getItem and getView index it without a
	 * check.
	 */
	private List<ProductList.LoanListEntity>	loanList;
	private List<Integer>				 			typeList;
	private SparseArray<String>			statusArray	= new ApiSparseArray()
															.with(0, "初始")
															.with(1, "撤回")
															.with(2, "流标")
															.with(3, "退回")
															.with(10, "投标中")
															.with(11, "满标")
															.with(12, "还款中")
															.with(13, "完成")
															.with(14, "满标拒绝")
															.with(25, "代扣充值");

	/**
	 * This constructor leaves tyPe at its default of 0.
	 */
	public ListProductXXAdapter(LayoutInflater inflater,
			List<ProductList.LoanListEntity> lists) {
		super();
		this.inflater = inflater;
		this.loanList = lists;
	}

	public ListProductXXAdapter(LayoutInflater inflater,
			List<ProductList.LoanListEntity> lists, int tyPe) {
		super();
		this.inflater = inflater;
		this.loanList = lists;
		this.tyPe = tyPe;
	}

	@Override
	public int getCount() {
		return loanList != null ? loanList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return loanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Fresh rows inflate the layout and cache their child lookups in a ViewHolder tag;
		// recycled rows read that tag back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_xx_product, null);
			holder.imgChe = (ImageView) convertView
					.findViewById(R.id.product_list_imgChe);
			holder.imgDan = (ImageView) convertView
					.findViewById(R.id.product_list_imgDan);
			holder.imgFang = (ImageView) convertView
					.findViewById(R.id.product_list_imgFang);
			holder.imgXian = (ImageView) convertView
					.findViewById(R.id.product_list_imgXian);
			holder.cvs_c = (CircleViewSmall) convertView
					.findViewById(R.id.cvs_c);
			holder.tv_3_1 = (TextView) convertView.findViewById(R.id.tv_3_1);
			holder.tv_3_2 = (TextView) convertView.findViewById(R.id.tv_3_2);
			holder.tv_5_1 = (TextView) convertView.findViewById(R.id.tv_5_1);
			holder.tv_5_2 = (TextView) convertView.findViewById(R.id.tv_5_2);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title
				.setText(CommonUtils.isSnull(loanList.get(position).getTitle()));
		// Skips rate and terms when the category check fails. It also skips them when a non-zero
		// category has no product to read them from, which keeps the getProduct() calls below from
		// dereferencing null.
		if (CommonUtils.isNull(String.valueOf(loanList.get(position)
				.getCategoryId()))
				|| (loanList.get(position).getCategoryId() != 0 && loanList.get(position).getProduct() == null)) {
			LogUtils.d(TAG, "为空了");
		} else {
			// Category 0 shows the transfer rate as given and the days remaining; other categories
			// read rate and terms from the product, so rows without a product skip this.
			holder.tv_rate.setText(loanList.get(position).getCategoryId() == 0 ? loanList.get(position).getTransRate()
					: loanList.get(position).getProduct().getRate() + "%");
			// Category 0 with remains 12 shows 12天. Otherwise terms 3 with termUnit 2 shows 3个月,
			// and any other unit shows 3天.
			holder.tv_3_1.setText(loanList.get(position).getCategoryId() == 0 ? loanList.get(position).getRemains() + "天"
					: loanList.get(position).getProduct().getTerms() + (loanList.get(position).getProduct().getTermUnit() == 2 ? "个月" : "天"));
		}
		// Appends 元 to the raw amount without any number formatting.
		holder.tv_3_2.setText(loanList.get(position).getAmount() + "元");
		if (CommonUtils.isNull(String.valueOf(loanList.get(position)
				.getIssueTime()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// The issue date is formatted first, and then the formatted result goes through
			// isSnull.
			holder.tv_5_2.setText(CommonUtils.isSnull(FormateUtil
					.formatDate(loanList.get(position).getIssueTime())));// 发售日期
		}
		if (CommonUtils.isNull(String.valueOf(loanList.get(position)
				.getProduct()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// The minimum bid is read from the product, not the loan entry, and is also suffixed
			// with 元.
			holder.tv_5_1.setText(loanList.get(position).getProduct()
					.getMinBid()
					+ "元");
		}
		
		if (CommonUtils
				.isNull(String.valueOf(loanList.get(position).getAmount()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// The circle receives amount as its maximum here and bid amount as its current value
			// below, e.g. 10000 and 2500. Either call is skipped independently when its own check
			// fails.
			holder.cvs_c.setMaxValue(new Double(loanList.get(position)
					.getAmount()));
		}
		if (CommonUtils.isNull(String.valueOf(loanList.get(position)
				.getBidAmount()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			holder.cvs_c.setCurrentValue(new Double(loanList.get(position)
					.getBidAmount()));
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row. It is stored in the row's tag for reuse.
	 */
	private class ViewHolder {
		private ImageView	imgChe;
		private ImageView	imgDan;
		private ImageView	imgFang;
		private ImageView	imgXian;

		private TextView	tv_3_1;
		private TextView	tv_5_1;
		private TextView	tv_3_2;
		private TextView	tv_5_2;
		private CircleViewSmall	cvs_c;
		private TextView	tv_title;
		private TextView	tv_rate;

	}

}

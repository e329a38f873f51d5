/*
 * Binds a list of ProjectEntity records to rows of the item_list_product layout, using one of two
 * label sets picked by the guChengState given at construction. A value of 1 shows partnership
 * wording with a fixed organisation type, and any other value shows investment wording with the
 * entity's terms. getView reuses a recycled row through its ViewHolder tag and resets the badge
 * and rate views. It then fills the title, sizes, minimum bid and issue date, and derives a 0–100
 * progress from reserve amount over amount. That one progress value drives the round progress
 * view, the state text, its colour and its background together.
 */
package com.norralix.xxjr.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.ProjectEntity;
import com.norralix.xxjr.utils.ApiSparseArray;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.RoundProgressView;

import java.util.List;

public class ListProductChengGuAdapter extends BaseAdapter {
	private LayoutInflater		inflater;
	private String				TAG					= "ListProductChengGuAdapter";
	/**
	 * Set once in the constructor and read on every bind. A value of 1 selects the partnership
	 * labels and progress-only state text in getView, and any other value selects the regular
	 * product branch.
	 */
	private int					guChengState;
	/**
	 * Maps numeric loan status codes to display text. Only the regular branch reads it, and only
	 * for entities whose type is neither 1 nor 2. Codes missing from the table make
	 * SparseArray.get return null.
	 */
	private SparseArray<String>	statusArray			= new ApiSparseArray()
															.with(0, "初始")
															.with(1, "撤回")
															.with(2, "流标")
															.with(3, "退回")
															.with(10, "投标中")
															.with(11, "满标")
															.with(12, "还款中")
															.with(13, "完成")
															.with(14,
																	"满标拒绝");
	/**
	 * Kept as the caller's list, not copied. getCount treats null as empty, but getItem and
	 * getView index it directly.
	 */
	List<ProjectEntity>			lists;

	public ListProductChengGuAdapter(LayoutInflater inflater,
			List<ProjectEntity> lists, int guChengState) {
		super();
		this.inflater = inflater;
		this.guChengState = guChengState;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an item's id changes if earlier items are
		// inserted or removed.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row inflates the layout and caches every child lookup in a ViewHolder stored as
		// the view's tag. Recycled rows read that tag back and skip findViewById entirely.
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent the inflated root gets no layout params from the list.
			convertView = inflater.inflate(R.layout.item_list_product, null);
			holder.imgChe = (ImageView) convertView
					.findViewById(R.id.product_list_imgChe);
			holder.imgDan = (ImageView) convertView
					.findViewById(R.id.product_list_imgDan);
			holder.imgFang = (ImageView) convertView
					.findViewById(R.id.product_list_imgFang);
			holder.imgXian = (ImageView) convertView
					.findViewById(R.id.product_list_imgXian);
			holder.title = (TextView) convertView
					.findViewById(R.id.product_list_title);
			holder.rate = (TextView) convertView
					.findViewById(R.id.product_list_rate);
			holder.minBid = (TextView) convertView
					.findViewById(R.id.product_list_minBid);
			holder.amount = (TextView) convertView
					.findViewById(R.id.product_list_amount);
			holder.limit = (TextView) convertView
					.findViewById(R.id.product_list_limit);
			holder.limitTip = (TextView) convertView
					.findViewById(R.id.product_list_limit_tip);
			holder.issueTime = (TextView) convertView
					.findViewById(R.id.product_list_issueTime);
			holder.roundProgressView = (RoundProgressView) convertView
					.findViewById(R.id.product_list_Round_progress_view);
			holder.state = (TextView) convertView
					.findViewById(R.id.product_list_state);
			holder.raiseRental = (TextView) convertView
					.findViewById(R.id.raiseRental);
			holder.raiseRentals = (TextView) convertView
					.findViewById(R.id.raiseRentals);
			holder.tv_precent = (TextView) convertView
					.findViewById(R.id.tv_precent);
			holder.tv_begain_money = (TextView) convertView
					.findViewById(R.id.tv_begain_money);
			holder.loan_monet = (TextView) convertView
					.findViewById(R.id.loan_monet);
			holder.begain_time = (TextView) convertView
					.findViewById(R.id.begain_time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so the four badge icons and the rate and percent views are reset on
		// every bind, not only at inflation. Nothing later in this method shows them again.
		holder.imgChe.setVisibility(View.GONE);
		holder.imgDan.setVisibility(View.GONE);
		holder.imgFang.setVisibility(View.GONE);
		holder.imgXian.setVisibility(View.GONE);
		holder.rate.setVisibility(View.INVISIBLE);
		holder.tv_precent.setVisibility(View.INVISIBLE);
		holder.raiseRentals.setVisibility(View.VISIBLE);
		holder.raiseRental.setText("募集规模:");
		// Partnership branch: the amount slot gets a fixed label instead of the entity's terms.
		if (guChengState == 1) {// 有限合伙产品
			holder.tv_begain_money.setText("累计预购:");
			holder.loan_monet.setText("组织类型:");
			holder.limitTip.setText("起投金额:");
			holder.begain_time.setText("发售日期:");
			holder.title.setText(CommonUtils.isSnull(lists.get(position)
					.getName()));
			// Each optional field is formatted only when its check passes. Otherwise the method
			// just logs and leaves that view as it is.
			if (CommonUtils.isNull(String
					.valueOf(lists.get(position).getAmount()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				holder.raiseRentals.setText(FormateUtil.formatWan(lists.get(
						position).getAmount()));
			}
			if (CommonUtils.isNull(String.valueOf(lists.get(position)
					.getReserveAmount()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				holder.minBid.setText(FormateUtil.formatWan(lists
						.get(position).getReserveAmount()));
			}
			holder.amount.setText("有限合伙");// 有限合伙
			if (CommonUtils.isNull(String
					.valueOf(lists.get(position).getMinBid()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				holder.limit.setText(FormateUtil.formatWan(lists.get(position)
						.getMinBid()));// 起投金额
			}
			if (CommonUtils.isNull(String.valueOf(lists.get(position)
					.getIssueTime()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				holder.issueTime.setText(FormateUtil.formatDate(lists.get(
						position).getIssueTime()));// 发售日期
			}
			// Progress needs both amounts. If either check fails, the progress view and the state
			// label are left untouched for this bind.
			if (CommonUtils.isNull(String.valueOf(lists.get(position)
					.getReserveAmount()))
					|| CommonUtils.isNull(String.valueOf(lists.get(position)
							.getAmount()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				// Percentage of the total already reserved, e.g. reserve 45 and amount 60 give
				// 75.0. The 100.0 forces double arithmetic, so an amount of 0 yields Infinity (or
				// NaN when reserve is also 0) instead of throwing.
				double number = 100.0 * lists.get(position).getReserveAmount()
						/ lists.get(position).getAmount();
				holder.roundProgressView.setmNumber(number);
				int max = 100;
				// The cast truncates toward zero, so 99.9 gives 99; 100 or more is capped at 100
				// and the row shows as finished.
				int progress = Math.min((int) number, max);
				// At the cap the percentage colour is -1, which as an ARGB int is opaque white,
				// and the view is grayed. Below the cap the colour is #B7B7B7.
				holder.roundProgressView
						.setPercentageClolr(progress == max ? -1 : Color
								.parseColor("#B7B7B7"));
				holder.roundProgressView.setGray(progress == max);
				holder.roundProgressView.setProgress(progress);
				// At progress 75 the state reads 预约中 in orange #FF6600 on text_red_radio. At 100
				// it reads 已完成 in gray #6B6B6B on text_gray_radio.
				holder.state.setText(progress == 100 ? "已完成" : "预约中");
				holder.state.setTextColor(progress == 100 ? Color
						.parseColor("#6B6B6B") : Color.parseColor("#FF6600"));
				holder.state
						.setBackgroundResource(progress == 100 ? R.drawable.text_gray_radio
								: R.drawable.text_red_radio);
			}
		} else {
			// Regular branch: same layout, but with investment wording and the entity's terms in
			// the amount slot.
			holder.tv_begain_money.setText("累计投资:");
			holder.loan_monet.setText("产品期限:");
			holder.limitTip.setText("起投金额:");
			holder.begain_time.setText("发售日期:");
			if (CommonUtils.isNull(String
					.valueOf(lists.get(position).getAmount()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				holder.raiseRentals.setText(FormateUtil.formatWan(lists.get(
						position).getAmount()));
			}
			if (CommonUtils.isNull(String.valueOf(lists.get(position)
					.getReserveAmount()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				holder.minBid.setText(FormateUtil.formatWan(lists
						.get(position).getReserveAmount()));
			}
			// Null terms become an empty string so the slot is blank.
			holder.amount
					.setText(lists.get(position).getTerms() == null ? "" : lists
							.get(position).getTerms());
			if (CommonUtils.isNull(String
					.valueOf(lists.get(position).getMinBid()))) {
				LogUtils.d(TAG, "为空了");
			} else {// 起投金额
				holder.limit.setText(FormateUtil.formatWan(lists.get(position)
						.getMinBid()));
			}
			if (CommonUtils.isNull(String.valueOf(lists.get(position)
					.getIssueTime()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				holder.issueTime.setText(FormateUtil.formatDate(lists.get(
						position).getIssueTime()));// 发售日期
			}
			holder.title.setText(CommonUtils.isSnull(lists.get(position)
					.getName()));
			if (CommonUtils.isNull(String.valueOf(lists.get(position)
					.getReserveAmount()))
					|| CommonUtils.isNull(String.valueOf(lists.get(position)
							.getAmount()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				double number = 100.0 * lists.get(position).getReserveAmount()
						/ lists.get(position).getAmount();
				int max = 100;
				// The cast and cap work as in the partnership branch. Casting Infinity gives
				// Integer.MAX_VALUE, so a zero amount with a positive reserve caps at 100, while
				// NaN casts to 0.
				int progress = Math.min((int) number, max);
				holder.roundProgressView
						.setPercentageClolr(progress == max ? -1 : Color
								.parseColor("#B7B7B7"));
				holder.roundProgressView.setGray(progress == max);
				holder.roundProgressView.setProgress(progress);
				holder.roundProgressView.setmNumber(number);
				// Types 1 and 2 take their state text from progress, like partnership products.
				// Every other type shows the statusArray label for getStatus, e.g. status 12 shows
				// 还款中. In both cases the text colour and background still follow progress.
				if (lists.get(position).getType() != 1
						&& lists.get(position).getType() != 2) {// 普通产品直接采用状态
					holder.state.setText(statusArray.get(lists.get(position)
							.getStatus()));
				} else {
					holder.state.setText(progress == 100 ? "已完成" : "预约中");
				}
				holder.state.setTextColor(progress == 100 ? Color
						.parseColor("#6B6B6B") : Color.parseColor("#FF6600"));
				holder.state
						.setBackgroundResource(progress == 100 ? R.drawable.text_gray_radio
								: R.drawable.text_red_radio);
			}
		}
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row and lives in that row's tag so recycled rows can
	 * reuse it.
	 */
	private class ViewHolder {
		private ImageView		imgChe;
		private ImageView		imgDan;
		private ImageView		imgFang;
		private ImageView		imgXian;
		private TextView		title;
		private TextView		rate;
		private TextView		minBid;
		private TextView		amount;
		private TextView		limit;
		private TextView		issueTime;
		private RoundProgressView	roundProgressView;
		private TextView		state;
		private TextView		raiseRental;
		private TextView		raiseRentals;
		private TextView		tv_precent;
		private TextView		tv_begain_money;
		private TextView		loan_monet;
		private TextView		begain_time;
		private TextView		limitTip;

	}
}

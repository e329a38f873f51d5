/*
 * Binds Bid records to item_list_mybid rows for a personal investment list. The status given at
 * construction governs every row. Status 0 hides the status table and leaves its begin date, end
 * date and interest fields unfilled, while any other value shows the table and fills them. Each
 * row walks from bid to loan to debit to type list to toggle four badge icons. It then fills the
 * loan title, product name, bid time, amount and coupon.
 */
package com.norralix.xxjr.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Bid;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.util.List;

/**
 * 个人中心-我的投资列表适配器
 */
public class MyBidAdapter extends BaseAdapter {
	private LayoutInflater	inflater;
	private String			TAG			= "MyBidAdapter";
	/**
	 * Held as passed. getCount treats null as empty, but getItem and getView index it directly.
	 */
	private List<Bid>		Bids		= null;
	/**
	 * Fixed for the adapter's lifetime, so every row shares the same status layout visibility and
	 * field set.
	 */
	private int				status		= 0;

	public MyBidAdapter(LayoutInflater inflater, List<Bid> cBids, int status) {
		super();
		this.inflater = inflater;
		this.Bids = cBids;
		this.status = status;
	}

	@Override
	public int getCount() {
		return Bids != null ? Bids.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return Bids.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_mybid, null);
			holder.statusLayout = (TableLayout) convertView
					.findViewById(R.id.mybid_status_layout);
			// Index order is 0 title, 1 product name, 2 bid time, 3 amount, 4 coupon, 5 begin
			// time, 6 end time, 7 interest. getView addresses the views only by these positions.
			holder.textViews = new TextView[] {
					(TextView) convertView.findViewById(R.id.mybid_title),
					(TextView) convertView.findViewById(R.id.mybid_name),
					(TextView) convertView.findViewById(R.id.mybid_bidTime),
					(TextView) convertView.findViewById(R.id.mybid_amount),
					(TextView) convertView.findViewById(R.id.mybid_coupon),
					(TextView) convertView.findViewById(R.id.mybid_beginTime),
					(TextView) convertView.findViewById(R.id.mybid_endTime),
					(TextView) convertView.findViewById(R.id.mybid_interest) };
			// Order is Che, Fang, Dan, Xian. getView shows index i when the type list contains the
			// string for i + 1, so Fang maps to "2" and Dan to "3".
			holder.imageViews = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.mybid_imgChe),
					(ImageView) convertView.findViewById(R.id.mybid_imgFang),
					(ImageView) convertView.findViewById(R.id.mybid_imgDan),
					(ImageView) convertView.findViewById(R.id.mybid_imgXian) };
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reapplied on every bind so a recycled row always matches this adapter's status.
		holder.statusLayout.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
		// Badges, title and product name all hang off the loan, so a failed loan check skips them
		// together. Bid time, amount and coupon below do not depend on the loan.
		if (CommonUtils.isNull(String.valueOf(Bids.get(position).getLoan()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			if (CommonUtils.isNull(String.valueOf(Bids.get(position).getLoan().getDebit()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				// A failed type list check hides all four badges. Otherwise each badge is toggled
				// on its own, e.g. a list containing "1" and "3" shows Che and Dan only.
				if (CommonUtils.isNull(String.valueOf(Bids.get(position).getLoan().getDebit().getTypeList()))) {
					LogUtils.d(TAG, "为空了");
					for (ImageView imageView : holder.imageViews) {
						imageView.setVisibility(View.GONE);
					}
				} else {
					holder.imageViews[0].setVisibility(Bids.get(position)
							.getLoan().getDebit().getTypeList()
							.contains("1") ? View.VISIBLE : View.GONE);
					holder.imageViews[1].setVisibility(Bids.get(position)
							.getLoan().getDebit().getTypeList()
							.contains("2") ? View.VISIBLE : View.GONE);
					holder.imageViews[2].setVisibility(Bids.get(position)
							.getLoan().getDebit().getTypeList()
							.contains("3") ? View.VISIBLE : View.GONE);
					holder.imageViews[3].setVisibility(Bids.get(position)
							.getLoan().getDebit().getTypeList()
							.contains("4") ? View.VISIBLE : View.GONE);
				}
			}
			// The title is set whenever the loan check passes, even if the debit check failed.
			holder.textViews[0].setText(CommonUtils.isSnull(Bids.get(position)
					.getLoan().getTitle()));

			if (CommonUtils.isNull(String.valueOf(Bids.get(position).getLoan()
					.getProduct()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				holder.textViews[1].setText(CommonUtils.isSnull(Bids.get(
						position).getLoan().getProduct().getName()));// 名称
			}
		}
		if (CommonUtils
				.isNull(String.valueOf(Bids.get(position).getBidTime()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			holder.textViews[2].setText(FormateUtil.formatDate(Bids.get(
					position).getBidTime()));// 投标日期
		}
		// Amount and coupon are turned into text by plain string concatenation, without
		// formatting.
		holder.textViews[3].setText(Bids.get(position).getAmount() + "");// 出借金额
		holder.textViews[4].setText(Bids.get(position).getCoupon() + "");// 使用优惠券
		// Status 0 leaves fields 5–7 unset, which matches the table hidden above. Any other status
		// fills all three.
		switch (status) {
			case 0: // 不显示
				break;
			default:
				if (CommonUtils.isNull(String.valueOf(Bids.get(position)
						.getBeginTime()))) {
					LogUtils.d(TAG, "为空了");
				} else {
					holder.textViews[5].setText(FormateUtil.formatDate(Bids.get(
							position).getBeginTime()));// 起息日期
				}
				if (CommonUtils.isNull(String.valueOf(Bids.get(position)
						.getEndTime()))) {
					LogUtils.d(TAG, "为空了");
				} else {
					holder.textViews[6].setText(FormateUtil.formatDate(Bids.get(
							position).getEndTime()));// 到期日期
				}
				holder.textViews[7]
						.setText(Bids.get(position).getInterest() + "");// 预期收益
				break;
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView[]	textViews;
		private ImageView[]	imageViews;
		private TableLayout	statusLayout;
	}
}

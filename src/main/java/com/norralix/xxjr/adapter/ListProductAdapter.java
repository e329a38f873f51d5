/*
 * Binds loan entries from ProductList to rows of item_list_product: title, rate, minimum bid,
 * amount, term, issue date, a status label, a round progress view and tag icons. Rows are recycled
 * through a ViewHolder kept as the view's tag. The tyPe given at construction chooses the caption
 * texts. Per row, categoryId decides whether rate and term come from the entry itself (category 0)
 * or from its product. A field whose value CommonUtils.isNull accepts is only logged, and the
 * recycled view keeps its old text.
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
import com.norralix.xxjr.model.ProductList;
import com.norralix.xxjr.utils.ApiSparseArray;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.RoundProgressView;

import java.util.List;

public class ListProductAdapter extends BaseAdapter {

	private String TAG = "ListProductAdapter";
	/**
	 * 0 selects the 转让金额 and 剩余天数 captions, and 1 to 3 select 融资金额 and 借款期限; the two-argument
	 * constructor leaves it at 0.
	 */
	private int tyPe = 0;

	/**
	 * Status codes are sparse (0 to 3, 10 to 14, 25), so they are keyed in a SparseArray rather
	 * than indexed; get returns null for any code not listed.
	 */
	private SparseArray<String> statusArray = new ApiSparseArray()
			.with(0, "初始")
			.with(1, "撤回")
			.with(2, "流标")
			.with(3, "退回")
			.with(10, "投标中")
			.with(11, "满标")
			.with(12, "还款中")
			.with(13, "完成")
			.with(14, "满标拒绝")
			.with(25, "代扣充值")
	;

	private LayoutInflater inflater;
	private List<ProductList.LoanListEntity> loanList;

	public ListProductAdapter(LayoutInflater inflater, List<ProductList.LoanListEntity> loanList) {
		this.inflater = inflater;
		this.loanList = loanList;
	}
	public ListProductAdapter(LayoutInflater inflater, List<ProductList.LoanListEntity> loanList,int tyPe) {
		this.inflater = inflater;
		this.loanList = loanList;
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

	/**
	 * Shared between calls and overwritten for each row being bound.
	 */
	private List<Integer> typeList ; 
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_product, null);
			holder.imgChe = (ImageView) convertView.findViewById(R.id.product_list_imgChe);
			holder.imgDan = (ImageView) convertView.findViewById(R.id.product_list_imgDan);
			holder.imgFang = (ImageView) convertView.findViewById(R.id.product_list_imgFang);
			holder.imgXian =(ImageView) convertView.findViewById(R.id.product_list_imgXian);
			holder.title = (TextView) convertView.findViewById(R.id.product_list_title);
			holder.rate = (TextView) convertView.findViewById(R.id.product_list_rate);
			holder.minBid = (TextView) convertView.findViewById(R.id.product_list_minBid);
			holder.loan_monet = (TextView) convertView.findViewById(R.id.loan_monet);
			holder.amount = (TextView) convertView.findViewById(R.id.product_list_amount);
			holder.limit = (TextView) convertView.findViewById(R.id.product_list_limit);
			holder.limitTip = (TextView) convertView.findViewById(R.id.product_list_limit_tip);
			holder.issueTime = (TextView) convertView.findViewById(R.id.product_list_issueTime);
			holder.roundProgressView = (RoundProgressView) convertView.findViewById(R.id.product_list_Round_progress_view);
			holder.state = (TextView) convertView.findViewById(R.id.product_list_state);
			holder.raiseRental = (TextView) convertView.findViewById(R.id.raiseRental);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(CommonUtils.isSnull(loanList.get(position).getTitle()));

		//率处理
		if (CommonUtils.isNull(String.valueOf(loanList.get(position).getCategoryId()))
				||CommonUtils.isNull(String.valueOf(loanList.get(position).getTransRate())) ||
				loanList.get(position).getProduct() == null ||
				CommonUtils.isNull(String.valueOf(loanList.get(position).getProduct().getRate()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// Category 0 shows getTransRate() as it is; any other category shows the product's
			// rate through String.valueOf.
			holder.rate.setText(loanList.get(position).getCategoryId() == 0 ?
					loanList.get(position).getTransRate():
					String.valueOf(loanList.get(position).getProduct().getRate()));

		}
		//起始金额
		if (CommonUtils.isNull(String.valueOf(loanList.get(position).getProduct()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// The product's minBid is boxed into a Double for FormateUtil.formatDouble and then
			// suffixed with 元.
			holder.minBid.setText(FormateUtil.formatDouble(new Double(loanList.get(position).getProduct().getMinBid())) + "元");
		}
		//金额
		if (CommonUtils.isNull(String.valueOf(loanList.get(position).getAmount()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			holder.amount.setText(FormateUtil.formatDouble(new Double(loanList.get(position).getAmount())) + "元");
		}
		//天数处理
		if (CommonUtils.isNull(String.valueOf(loanList.get(position).getCategoryId()))||
				loanList.get(position).getProduct() == null ||
				CommonUtils.isNull(String.valueOf(loanList.get(position).getProduct().getTerms())) ||
				CommonUtils.isNull(String.valueOf(loanList.get(position).getProduct().getTermUnit()))) {

			LogUtils.d(TAG, "为空了");

		} else {

			// Category 0 shows remaining days, e.g. remains 45 gives "45天". Other categories show
			// the product's terms: termUnit 2 means months (terms 3 gives "3个月"), and any other
			// unit means days.
			holder.limit.setText(loanList.get(position).getCategoryId() == 0 ?
					loanList.get(position).getRemains() +"天":
					loanList.get(position).getProduct().getTerms() + (loanList.get(position).getProduct().getTermUnit() == 2
							? "个月" : "天"));
		}

		//进度条处理
		if (!CommonUtils.isNull(String.valueOf(loanList.get(position).getBidAmount())) &&
				!CommonUtils.isNull(String.valueOf(loanList.get(position).getAmount()))) {

			// Percentage raised: bidAmount 1500 of amount 2000 gives number 75.0 and progress 75.
			// The int cast truncates, so 99.9 becomes 99 and the row keeps the active style.
			double number = new Double(loanList.get(position).getBidAmount()) / new Double(loanList.get(position).getAmount()) * 100;
			int progress = (int) number;

			// Only a progress of exactly 100 switches the state badge, text colour and progress
			// view to the gray style. Every other value sets the red style again, so recycled rows
			// are restyled on each bind.
			holder.state.setBackgroundResource(progress == 100 ? R.drawable.text_gray_radio : R.drawable.text_red_radio);
			holder.state.setTextColor(progress == 100 ? Color.parseColor("#6B6B6B") : Color.parseColor("#FF6600"));
			holder.roundProgressView.setmNumber(number);
			holder.roundProgressView.setProgress(progress);
			holder.roundProgressView.setPercentageClolr(progress == 100 ? -1 : Color.parseColor("#B7B7B7"));
			holder.roundProgressView.setGray(progress == 100);
		} else {
			LogUtils.d(TAG, "为空了");
		}

		//日期处理
		holder.issueTime.setText(CommonUtils
				.isSnull(FormateUtil.formatDate(loanList.get(position)
						.getIssueTime())));

		//状态处理
		if(CommonUtils.isNull(String.valueOf(loanList.get(position).getStatus()))){
			LogUtils.d(TAG,"为空了");
		}else{
			// The label comes from status while the badge style above comes from progress, so the
			// two are set independently.
			holder.state.setText(statusArray.get(loanList.get(position).getStatus()));
		}
		// Codes 1 to 4 each control one icon. Absent codes set GONE explicitly to clear icons left
		// over from a recycled row.
		typeList = loanList.get(position).getDebit().getTypeList();
		holder.imgChe.setVisibility(typeList.contains(1)?View.VISIBLE:View.GONE);
		holder.imgFang.setVisibility(typeList.contains(2)?View.VISIBLE:View.GONE);
		holder.imgDan.setVisibility(typeList.contains(3)?View.VISIBLE:View.GONE);
		holder.imgXian.setVisibility(typeList.contains(4)?View.VISIBLE:View.GONE);
		// Captions depend only on tyPe, which is fixed at construction. A tyPe outside 0 to 3 sets
		// none, leaving whatever the layout or an earlier bind put there.
		switch (tyPe){
			case 0:
				holder.raiseRental.setText("预期年化收益:");
				holder.loan_monet.setText("转让金额:");
				holder.limitTip.setText("剩余天数:");
				break;
			case 1:
			case 2:
			case 3:
				holder.raiseRental.setText("预期年化收益:");
				holder.loan_monet.setText("融资金额:");
				holder.limitTip.setText("借款期限:");
				break;
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView rate;
		private TextView minBid;
		private TextView amount;
		private TextView issueTime;
		private TextView limit;
		private TextView limitTip;
		private RoundProgressView roundProgressView;
		private TextView state;
		private TextView loan_monet;
		private TextView raiseRental;
		private ImageView imgChe;
		private ImageView imgFang;
		private ImageView imgDan;
		private ImageView imgXian;
	}
}

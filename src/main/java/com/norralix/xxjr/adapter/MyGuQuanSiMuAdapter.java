/*
 * Binds a list of GuQuanSiMu.ReserveListEntity records to a shared row layout, reusing each row's
 * views through a ViewHolder kept in the view's tag. getView first hides the image block and the
 * middle column and writes fixed caption texts into the label cells. It then fills the value cells
 * with the project name and type label, the formatted amount, the creation date and a status label
 * looked up in audit.
 */
package com.norralix.xxjr.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.GuQuanSiMu;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.util.List;

public class MyGuQuanSiMuAdapter extends BaseAdapter {
	private String TAG="MyGuQuanSiMuAdapter";
	
	/**
	 * Kept by reference as passed in; it may be null, which getCount treats as empty.
	 */
	private List<GuQuanSiMu.ReserveListEntity> lists;
	private LayoutInflater inflater;
	
	/**
	 * Result labels indexed directly by getStatus() in getView, so the status must be 0, 1 or 2.
	 */
	String[] audit = {"申请待审核","申请通过","申请被拒绝"};
	
	public MyGuQuanSiMuAdapter(LayoutInflater inflater,
			List<GuQuanSiMu.ReserveListEntity> list) {
		this.inflater = inflater;
		this.lists = list;
	}

	@Override
	public int getCount() {
		return (lists != null) ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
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
			// Inflated with a null parent, so the layout parameters on the row's XML root are not
			// resolved against the list.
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

			holder.tv_3_1 = (TextView) convertView.findViewById(R.id.tv_3_1);
			holder.tv_3_2 = (TextView) convertView.findViewById(R.id.tv_3_2);
			holder.tv_3_3 = (TextView) convertView.findViewById(R.id.tv_3_3);

			holder.tv_4_1 = (TextView) convertView.findViewById(R.id.tv_4_1);
			holder.tv_4_2 = (TextView) convertView.findViewById(R.id.tv_4_2);
			holder.tv_4_3 = (TextView) convertView.findViewById(R.id.tv_4_3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LogUtils.i("adapter", lists.size());
		// A record without a project shows an empty title.
		holder.title.setText(lists.get(position).getProject()!=null&&lists.get(position).getProject().getName()!=null?lists.get(position).getProject().getName():"");//项目的标题名
		// These cells are hidden and the captions are rewritten on every bind, because a recycled
		// row may come from any position.
		holder.ll_img.setVisibility(View.GONE);
		holder.tv_1_2.setVisibility(View.GONE);
		holder.tv_2_2.setVisibility(View.GONE);
		holder.tv_3_2.setVisibility(View.GONE);
		holder.tv_4_2.setVisibility(View.GONE);
		holder.tv_3_3.setVisibility(View.VISIBLE);
		holder.tv_1_1.setText("产品类型");
		holder.tv_1_3.setText("预约金额");
		holder.tv_3_1.setText("预约时间");
		holder.tv_3_3.setText("结果");
		// Cleared first, so a recycled row shows no product type when the project is missing or
		// its type is neither 1 nor 2.
		holder.tv_2_1.setText("");
		if (CommonUtils.isNull(String.valueOf(lists.get(position)
				.getProject()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			if(CommonUtils.isNull(String.valueOf(lists.get(position)
					.getProject().getType()))){
				LogUtils.d(TAG, "为空了");
			}else{
				// Only types 1 and 2 set tv_2_1; any other type leaves it empty.
				if(lists.get(position).getProject().getType()==1){
					holder.tv_2_1.setText("股权私募");// 产品类型
				}else if(lists.get(position).getProject().getType()==2){
					holder.tv_2_1.setText("成引基金");// 产品类型
				}
			}
		}
		
		if (CommonUtils.isNull(String.valueOf(lists.get(position)
				.getAmount()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// The amount goes through Double.valueOf and then FormateUtil.formatWan, with no unit
			// appended here.
			holder.tv_2_3.setText(FormateUtil.formatWan(Double.valueOf(lists
					.get(position).getAmount())));// 预约金额
		}
		
		if(CommonUtils.isNull(String.valueOf(lists.get(position).getCreateDate()))){
			LogUtils.d(TAG, "为空了");
		}else{
			holder.tv_4_1.setText(FormateUtil.formatDate(lists.get(position).getCreateDate()));//申请时间
		}
		
		// getStatus() must be 0, 1 or 2, or the lookup throws ArrayIndexOutOfBoundsException; for
		// example, status 2 selects the third label.
		holder.tv_4_3.setText(audit[lists.get(position).getStatus()]);//申请结果
		// The result cell is drawn orange on every row, whatever the status.
		holder.tv_4_3.setTextColor(Color.parseColor("#FF6600"));
		

		return convertView;
	}

	private class ViewHolder {
		private TextView title, tv_1_1, tv_1_2, tv_1_3, tv_2_1, tv_2_2, tv_2_3,
				tv_3_1, tv_3_2, tv_3_3, tv_4_1, tv_4_2, tv_4_3;
		private LinearLayout ll_img, ll_Text_3,ll_Text_4;
	}
}

/*
 * Lists contracts in a shared card layout. Each row shows the template name as its title, a label
 * row over the counselor, amount and sign date, and a second label row over the profit start date,
 * the state text and an action cell. getView caches the views in a ViewHolder tagged on the row,
 * so every bind must reset each field it sets, including clearing date cells when no value is
 * present. setState maps the state code to text, and tapping the action cell opens a reminder
 * dialog.
 */
package com.norralix.xxjr.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Contract;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.util.List;

public class ContractAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String TAG = "ContractAdapter";
	private List<Contract.ContractListEntity> lists;
	private Context context;
	String[] audit = {"申请待审核", "申请通过", "申请被拒绝"};

	public ContractAdapter(Context context, List<Contract.ContractListEntity> lists) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return lists != null ? lists.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated without a parent, so the list does not supply layout parameters
			// to the row's root.
			convertView = inflater.inflate(R.layout.item_my_center_spgc, null);
			//------------------------ll_img--------------------------
			holder.ll_img = (LinearLayout) convertView.findViewById(R.id.ll_img);
			//------------------------layout3--------------------------
			holder.ll_Text_3 = (LinearLayout) convertView.findViewById(R.id.ll_Text_3);
			//------------------------layout4--------------------------
			holder.ll_Text_4 = (LinearLayout) convertView.findViewById(R.id.ll_Text_4);

			//------------------------tv_title--------------------------
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			//------------------------tv_1_1--------------------------
			holder.tv_1_1 = (TextView) convertView.findViewById(R.id.tv_1_1);
			holder.tv_1_2 = (TextView) convertView.findViewById(R.id.tv_1_2);
			holder.tv_1_3 = (TextView) convertView.findViewById(R.id.tv_1_3);
			//------------------------tv_2_1--------------------------

			holder.tv_2_1 = (TextView) convertView.findViewById(R.id.tv_2_1);
			holder.tv_2_2 = (TextView) convertView.findViewById(R.id.tv_2_2);
			holder.tv_2_3 = (TextView) convertView.findViewById(R.id.tv_2_3);

			//------------------------tv_3_1--------------------------

			holder.tv_3_1 = (TextView) convertView.findViewById(R.id.tv_3_1);
			holder.tv_3_2 = (TextView) convertView.findViewById(R.id.tv_3_2);
			holder.tv_3_3 = (TextView) convertView.findViewById(R.id.tv_3_3);

			//------------------------tv_4_1--------------------------

			holder.tv_4_1 = (TextView) convertView.findViewById(R.id.tv_4_1);
			holder.tv_4_2 = (TextView) convertView.findViewById(R.id.tv_4_2);
			holder.tv_4_3 = (TextView) convertView.findViewById(R.id.tv_4_3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image strip of the shared layout is hidden on every contract row.
		holder.ll_img.setVisibility(View.GONE);
		holder.title.setText(CommonUtils.isSnull(lists.get(position).getTempName()));
		//--------------------------------------------------------------------
		holder.tv_1_1.setText("业务员");
		holder.tv_1_2.setText("投资金额");
		holder.tv_1_3.setText("签约时间");
		//--------------------------------------------------------------------
		holder.tv_3_1.setText("收益时间");
		holder.tv_3_2.setText("状态");
		holder.tv_3_3.setText("操作");
		// Visibility is set on every bind so that a recycled row always shows the action label.
		holder.tv_3_3.setVisibility(View.VISIBLE);

		//--------------------------------------------------------------------
		holder.tv_2_1.setText(CommonUtils.isSnull(lists.get(position).getLcCounselor()));
		holder.tv_2_2.setText(CommonUtils.isSnull(lists.get(position).getAmount()));
		// When the sign time is empty, tv_2_3 is cleared, so a recycled view does not keep the text
		// from its earlier row. The same applies to tv_4_1 below.
		if (CommonUtils.isNull(String.valueOf(lists.get(position).getSignTime()))) {   //signTime
			LogUtils.d(TAG, "为空了");
			holder.tv_2_3.setText("");
		} else {
			holder.tv_2_3.setText(FormateUtil.formatDate(lists.get(position).getSignTime()));
		}
		//--------------------------------------------------------------------

		if (CommonUtils.isNull(String.valueOf(lists.get(position).getProfitStartTime()))) {
			LogUtils.d(TAG, "为空了");
			holder.tv_4_1.setText("");
		} else {
			holder.tv_4_1.setText(FormateUtil.formatDate(lists.get(position).getProfitStartTime()));
		}

		// The state code goes through setState, so an unknown code is shown as "--".
		holder.tv_4_2.setText(CommonUtils.isSnull(setState(lists.get(position).getState())));
		// The dialog only reminds the user to keep the paper contract; its single button has no
		// listener and just closes the dialog.
		holder.tv_4_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("请保留线下纸质合同")
						.setNegativeButton("确认", null)
						.create().show();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout ll_img;
		private LinearLayout ll_Text_3;
		private LinearLayout ll_Text_4;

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

	/**
	 * Maps a contract state code to its label: -1 is not passed, 0 is not reviewed, 1 is passed,
	 * and 2 and 3 are the unreviewed and reviewed special-contract states. Any other code, e.g. 7,
	 * keeps the default "--".
	 */
	private String setState(int state) {
		String result = "--";
		switch (state) {
			case -1:
				result = "未通过";
				break;
			case 0:
				result = "未审核";
				break;
			case 1:
				result = "通过";
				break;
			case 2:
				result = "特殊合同未审核";
				break;
			case 3:
				result = "特殊合同已审核";
				break;
		}
		return result;
	}
}

/*
 * Lists honor items from a list of ItemManager, each row an image with a title and content text,
 * bound through a ViewHolder stored as the row's tag. Titles and contents are passed through
 * CommonUtils.isSnull before they are displayed.
 */
package com.norralix.xxjr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.ItemManager;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;

import java.util.List;

public class ItemRongYuAdapter extends BaseAdapter {
	private String TAG = "ItemRongYuAdapter";
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ItemManager> rongyuList;

	public ItemRongYuAdapter(Context context, List<ItemManager> rongyuList) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.rongyuList = rongyuList;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size is the row count.
		return rongyuList.size();
	}

	@Override
	public Object getItem(int position) {
		return rongyuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_rongyu, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.ivRongyu = (ImageView) convertView.findViewById(R.id.iv_rongyu);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvCountent = (TextView) convertView.findViewById(R.id.tv_countent);
			convertView.setTag(viewHolder);
		}
		// This is reached for fresh and recycled rows alike, so the texts are rebound every time.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		ItemManager ob = (ItemManager) getItem(position);
		initializeViews(ob, viewHolder);
		return convertView;
	}

	private void initializeViews(ItemManager object, ViewHolder holder) {
		// If the check reports an empty value, the image view is left as it is and only a debug
		// log is written.
		if (CommonUtils.isNull(String.valueOf(object.getImgId()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			holder.ivRongyu.setImageResource(object.getImgId());

		}
		holder.tvTime.setText(CommonUtils.isSnull(object.getTitle()));
		holder.tvCountent.setText(CommonUtils.isSnull(object.getCountent()));
	}

	protected class ViewHolder {
		private ImageView ivRongyu;
		private TextView tvTime;
		private TextView tvCountent;
	}
}

/*
 * Shows product entries from a list of ProductL, each row an image, a title and content text bound
 * through a ViewHolder tagged on the row view. initializeViews also hides the divider under the
 * last row, so the list ends without a trailing line.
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
import com.norralix.xxjr.model.ProductL;

import java.util.List;

public class ItemFragmentProductAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ProductL> ProLists;

	public ItemFragmentProductAdapter(Context context, List<ProductL> ProLists) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.ProLists = ProLists;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size is the row count.
		return ProLists.size();
	}

	@Override
	public ProductL getItem(int position) {
		return ProLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_fragment_product, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.ivTitle = (TextView) convertView.findViewById(R.id.iv_title);
			viewHolder.ivContent = (TextView) convertView.findViewById(R.id.iv_content);
			viewHolder.v_line = convertView.findViewById(R.id.v_line);
			convertView.setTag(viewHolder);
		}
		// This is reached for both fresh and recycled views, so every field is rebound.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		ProductL ob = getItem(position);
		initializeViews(ob, viewHolder, position);
		return convertView;
	}

	private void initializeViews(ProductL ob, ViewHolder holder, int position) {
		holder.ivImg.setImageResource(ob.getImgResource());
		holder.ivTitle.setText(ob.getTitle());
		holder.ivContent.setText(ob.getContent());
		// The position is compared on every bind because rows are recycled: a view that was last
		// gets its divider back when it is reused at, e.g., position 0 of a 5-item list.
		if (position == (ProLists.size() - 1)) {
			holder.v_line.setVisibility(View.GONE);
		} else {
			holder.v_line.setVisibility(View.VISIBLE);
		}
	}

	protected class ViewHolder {
		private ImageView ivImg;
		private TextView ivTitle;
		private TextView ivContent;
		private View v_line;
	}
}

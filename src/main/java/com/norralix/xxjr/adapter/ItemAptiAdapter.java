/*
 * Shows qualification documents as rows, each with an image and a label taken at the same position
 * from two parallel lists built in initAoti. The row count comes from the map returned by
 * VauleUtils.getAptiMAP. getClickImgId and getClickTxt let a click handler read the image and
 * label for a tapped position.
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
import com.norralix.xxjr.utils.VauleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemAptiAdapter extends BaseAdapter{
	/**
	 * Only this map's size is read here, and it is used as the item count.
	 */
	Map<Integer,String>  aptiHashMap = VauleUtils.getAptiMAP();
	private Context context;
	private LayoutInflater layoutInflater ;
	private List<String> txtList;
	private List<Integer> img ;
	public ItemAptiAdapter(Context context ) {
		this.context =context;
		layoutInflater = LayoutInflater.from(context);
		initAoti();
	}
	/**
	 * Labels and drawables are added in matching order, so entry i of txtList describes entry i of
	 * img; each list holds six entries.
	 */
	private void initAoti() {
		txtList = new ArrayList<>();
		img  = new ArrayList<>();
		txtList.add("营业执照");
		txtList.add("组织机构");
		txtList.add("税务登记");
		txtList.add("信用代码");
		txtList.add("诚信证书");
		txtList.add("开户许可证");
		img.add(R.drawable.rongyu_01);
		img.add(R.drawable.rongyu_02);
		img.add(R.drawable.rongyu_03);
		img.add(R.drawable.rongyu_04);
		img.add(R.drawable.rongyu_05);
		img.add(R.drawable.rongyu_06);
	}
	@Override
	public int getCount() {
		return aptiHashMap.size();
	}
	@Override
	public Integer getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_apti, null);
			ViewHolder  viewHolder = new ViewHolder();
			viewHolder.ivImg = (ImageView)convertView.findViewById(R.id.iv_img);
			viewHolder.tvTex = (TextView)convertView.findViewById(R.id.tv_tex);
			convertView.setTag(viewHolder);
		}
			// This runs for new and recycled rows alike, so each bind overwrites the image and the
			// text.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			initializeViews(position, viewHolder);
		return convertView;
	}
	private void initializeViews(int position, ViewHolder holder) {
		holder.ivImg.setImageResource(img.get(position));
		holder.tvTex.setText(txtList.get(position));
	}
	/**
	 * Returns the drawable id at the position, read from the same list that getView uses for the
	 * row image.
	 */
	public  int getClickImgId(int position){
		return img.get(position);
	}
	public  String getClickTxt(int position){
		return txtList.get(position);
	}
	protected class ViewHolder {
		private ImageView ivImg ;
		private TextView tvTex ;
	}
}

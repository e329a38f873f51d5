/*
 * Shows a list of ItemManager entries as rows, each with an image, a title and a content text.
 * getView reuses a row view when the list passes one back. Otherwise it inflates item_team_manager
 * and caches its three child views in a ViewHolder kept as the view's tag. initializeViews then
 * copies the entry's image id, title and content into those cached views.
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

import java.util.List;

/**
 * 团队管理item和内容适配器
 * 
 */
public class ItemTeamManagerAdapter extends BaseAdapter { // 继承BaseAdapter类
	private List<ItemManager> myList; // 存储了我们的数据的集合
	private Context context; // 上下文对象，用于获取LayoutInflater对象
	private LayoutInflater layoutInflater;

	/**
	 * The list is kept by reference and must be non-null, since getCount and getItem use it
	 * without a check.
	 */
	public ItemTeamManagerAdapter(Context context, List<ItemManager> myList) {
		this.context = context;

		// 初始化 LayoutInflater
		this.layoutInflater = LayoutInflater.from(context);
		
		this.myList = myList;
	}

	@Override
	public int getCount() {
		return myList.size(); // 有多少项
	}

	@Override
	public Object getItem(int pos) {
		return myList.get(pos); // 分别得到每项数据
	}

	@Override
	public long getItemId(int pos) {
		return pos; // 每项内容的位置
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		if (view == null)
		{
			view = layoutInflater.inflate(R.layout.item_team_manager, null); // 获得布局
			holder = new ViewHolder();
			holder.ivTeamImg = (ImageView) view.findViewById(R.id.iv_team_img); // 得到ImageView控件
			holder.ivTeamTitle = (TextView) view.findViewById(R.id.iv_team_title); // 得到标题TextView控件
			holder.ivTeamContent = (TextView) view.findViewById(R.id.iv_team_content);  // 得到内容TextView控件
			view.setTag(holder);
		}

		ItemManager data = (ItemManager) getItem(pos); // 得到每项的数据
		// The holder is read back from the tag on both paths, so a recycled view and a freshly
		// inflated one are filled the same way.
		holder = (ViewHolder) view.getTag();
		initializeViews(data, holder); // 加载数据
		return view;
	}

	private void initializeViews(ItemManager object, ViewHolder holder)
	{
		holder.ivTeamImg.setImageResource(object.getImgId()); // 设置ImageView图片id
		holder.ivTeamTitle.setText(object.getTitle()); // 设置标题
		
		holder.ivTeamContent.setText(object.getCountent()); 	// 设置内容
	}

	protected class ViewHolder
	{
		private ImageView ivTeamImg;
		private TextView ivTeamTitle;
		private TextView ivTeamContent;
		
	}


}

/*
 * Builds a PopupWindow anchored at the bottom that lists the given strings and lets the user pick
 * one of them. createPopu inflates the layout, wires the list and the two rows to this object, and
 * returns the window. The caller then passes that window to showPopWindow. Tapping an item only
 * records and highlights the choice in s_data and s_position. The confirm row hands that choice to
 * the registered MyItemClickListener and dismisses pWindow, while the cancel row only dismisses
 * it.
 */
package com.norralix.xxjr.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.adapter.ItemPopAdapter;

public class PopUtils implements View.OnClickListener {



	private PopupWindow pWindow;
	private MyItemClickListener myItemClickListener;
	private String s_data;
	private int s_position;
	private Activity activity;
	public PopupWindow createPopu(final View par,Context context, final String[] data,Activity activity,String s) {

		// Null data yields no window, so callers must check the result before showing it.
		if (data == null) {
			return null;
		}
		this.activity=activity;

		// Gets width & height of the window
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Inflates the view with the layout
		View v = LayoutInflater.from(context).inflate(R.layout.pop_util,
				null);

		//layout
		ListView lv=(ListView) v.findViewById(R.id.lv_list);  //listview
		v.findViewById(R.id.ll_selector).setOnClickListener(this);
		v.findViewById(R.id.ll_cancle).setOnClickListener(this);
		TextView tv=(TextView) v.findViewById(R.id.tv_bar);
		tv.setText("请选择"+s);
		//listView 加载
		final ItemPopAdapter itemPopAdapter=new ItemPopAdapter(context, data);
		lv.setAdapter(itemPopAdapter);

		// The anchor's width set here is replaced by the full display width below.
		pWindow = new PopupWindow(v, par.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		//item点击
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// This only records the choice; the listener is not called until the confirm row
				// is tapped.
				s_data=data[position];  //赋值
				s_position=position;
				itemPopAdapter.setChoiceItem(position);
				itemPopAdapter.notifyDataSetChanged();

			}
		});

		pWindow.setFocusable(true);
		pWindow.setOutsideTouchable(false);

		// Set the width and height
		pWindow.setWidth(width);
		// Fewer than five items let the list wrap its content. Five or more fix the height at the
		// display height divided by 2.5, so 1920 px gives 768.
		if (data.length<5) {
			pWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}else {
			pWindow.setHeight((int)(height/2.5));
		}
		pWindow.setAnimationStyle(R.style.bootom_anim_style);

		// Refresh the state of the popup window.
		pWindow.update();
		return pWindow;
	}
	//dismiss
	public void dissPopWindow(PopupWindow popupWindow) {
		// The window must not be null, so createPopu must have run before either row is tapped.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	//show view
	public void showPopWindow(View v,PopupWindow popupWindow) {
		if (popupWindow!=null&&!popupWindow.isShowing()) {
			popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	//接口监听 提交数据至activity
	public interface MyItemClickListener {
		public void doChange(String data,int position);
	}
	public PopUtils() {
		super();
	}
	//提交接口 set方法赋值
	public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
		this.myItemClickListener = myItemClickListener;
	}
	//onClick监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_cancle:
				//被点击隐藏
				dissPopWindow(pWindow);
				break;
			case R.id.ll_selector:
				// With no item chosen, confirm just closes the window. Otherwise
				// setMyItemClickListener must have been called first.
				if (s_data!=null) {
					//接口数据传输
					myItemClickListener.doChange(s_data,s_position);
				}
				//被点击隐藏
				dissPopWindow(pWindow);
				break;
			default:
				break;
		}
	}
}

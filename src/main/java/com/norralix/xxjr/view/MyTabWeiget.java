/*
 * Builds a horizontal bar of four equal-width tabs, each inflated from R.layout.tab_item with its
 * own background drawable and label. Three lists indexed by tab position hold each tab's
 * CheckedTextView, its inflated root view and that root's original background. A click calls
 * setTabsDisplay, which checks the tapped tab, restores its saved background and grays out the
 * rest, then notifies the OnTabSelectedListener. setCheckde applies the same look without
 * notifying the listener.
 */
package com.norralix.xxjr.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.norralix.xxjr.R;

import java.util.ArrayList;
import java.util.List;

public class MyTabWeiget extends LinearLayout {
	private static final String TAG = "MyTabWeiget";
	private List<CheckedTextView> mCheckedList = new ArrayList<>();
	private OnTabSelectedListener mTabListener;
	private List<View> mViewList = new ArrayList<>();
	private List<Drawable> mBackgroundList = new ArrayList<>();
	/**
	 * The tab count comes from this array's length, so myLabels needs at least as many entries.
	 */
	private int[] myDrawableIds = {R.drawable.home_1,R.drawable.home_2,R.drawable.home_3,R.drawable.home_4};
	private String[] myLabels = {"晨光理财","全部产品","我的账户","更多"};

	public MyTabWeiget(Context context) {
		super(context);
		init(context);
	}

	public MyTabWeiget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context c) {
		setOrientation(LinearLayout.HORIZONTAL);
		final LayoutInflater inflater = LayoutInflater.from(c);
		// Width 0 with weight 1 splits the bar evenly among the tabs. tab_item is inflated without
		// a parent, so these params are what lay it out.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		final int size = myDrawableIds.length;
		for (int i = 0; i < size; i++) {
			final int index = i;
			View view = inflater.inflate(R.layout.tab_item, null);
			final Context context = c;
			CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.item_name);
			itemName.setBackgroundResource(myDrawableIds[i]);
			itemName.setText(myLabels[i]);
			addView(view, params);
			// setTabsDisplay finds tabs by this tag, which equals the list position.
			itemName.setTag(index);
			mCheckedList.add(itemName);
			mViewList.add(view);
			// Captured before the gray colour below replaces it, so an unchecked tab can get its
			// layout background back when selected.
			mBackgroundList.add(view.getBackground());
		 
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setTabsDisplay(context, index);
					if (mTabListener != null) {
						mTabListener.onTabSelected(index);
					}
					
				}
			});
			if (i == 0) {
				itemName.setChecked(true);
			} else {
				itemName.setChecked(false);
				// Unchecked tabs get a light gray background; setTabsDisplay restores the original
				// one when a tab becomes checked.
				view.setBackgroundColor(Color.parseColor("#F7F7F7"));
			}
		}
	}
	
	/**
	 * Throws if check is outside 0..3; backgrounds follow the checked tab as in setTabsDisplay.
	 */
	public void setCheckde(int check){
		for (int i = 0; i < mCheckedList.size(); i++) {
			if (mCheckedList.get(i).isChecked()) {
				mCheckedList.get(i).setChecked(false);
			}
			mViewList.get(i).setBackgroundColor(Color.parseColor("#F7F7F7"));
		}

		mCheckedList.get(check).setChecked(true);
		mViewList.get(check).setBackgroundDrawable(mBackgroundList.get(check));
		
	}

	public void setTabsDisplay(Context context, int index) {
		final int size = mCheckedList.size();
		for (int i = 0; i < size; i++) {
			CheckedTextView checkedTextView = mCheckedList.get(i);
			// init set each tag to its index, so at most one tab matches. An index outside 0..3
			// leaves every tab unchecked and gray.
			if (((Integer) checkedTextView.getTag()).intValue() == index) {
				checkedTextView.setChecked(true);
				mViewList.get(i).setBackgroundDrawable(mBackgroundList.get(i));
			} else {
				checkedTextView.setChecked(false);
				mViewList.get(i).setBackgroundColor(Color.parseColor("#F7F7F7"));
			}
		}
	}

	public void setOnTabSelectedListener(OnTabSelectedListener l) {
		mTabListener = l;
	}

	public interface OnTabSelectedListener {
		public void onTabSelected(int position);
	}

}

/*
 * Builds a new bottom date-picker popup on every call. It inflates pop_data_picker, optionally
 * caps the picker at the current time, and wires cancel and confirm. It then shows the popup at
 * the bottom of the activity's window. Only confirm reaches the listener; cancel just dismisses
 * the popup, so the caller gets no signal.
 */
package com.norralix.xxjr.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.norralix.xxjr.R;

import java.util.Locale;

/**
 * 日期选择弹窗 of the record lists: confirm hands "yyyy-MM-dd" and the anchor view to the listener.
 */
public class PopDataUtil {

	public interface OnDataSelectListener {
		void setData(String date, View anchor);
	}

	/**
	 * Shows the date picker at the bottom of activity's window; with limitToToday no later date
	 * than today can be picked.
	 */
	public void showPopWindow(final View anchor, Context context, Activity activity, boolean limitToToday,
			final OnDataSelectListener listener) {
		View v = LayoutInflater.from(context).inflate(R.layout.pop_data_picker, null);
		final DatePicker datePicker = (DatePicker) v.findViewById(R.id.datePicker);
		if (limitToToday) {
			// The max is set to the current moment, so today can still be picked and later days
			// cannot.
			datePicker.setMaxDate(System.currentTimeMillis());
		}
		final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the picker's own fields can take focus and typing inside the popup.
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.bootom_anim_style);
		v.findViewById(R.id.ll_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		v.findViewById(R.id.ll_selector).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing focus first makes the picker take any value still being typed into one
				// of its fields before the date is read.
				datePicker.clearFocus();
				popupWindow.dismiss();
				// getMonth is 0-based, hence the +1: month index 2 is written as 03. Locale.US
				// keeps the digits ASCII, whatever the device language.
				listener.setData(String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth()), anchor);
			}
		});
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}

package com.norralix.xxjr.utils;

import android.widget.PopupWindow;

public class PopBootomMenuUntils {
	private PopupWindow popupWindow;

	private void CreatePop() {

	}
	public void ShowPop() {

	}
	/** 收起popupWindow */
	public void disMissPop() {
		// popupWindow is never assigned in this class, so it may be null.
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}
}

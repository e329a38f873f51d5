package com.norralix.xxjr.fragment;

import com.norralix.xxjr.BaseFragment;

/**
 * 我的账户 while logged out. MainActivity1 only hides it and, as its LoginListener, refreshes the
 * account tab after a login.
 */
public class Fragment_home_3_3 extends BaseFragment {
	private String TAG = "Fragment_home_3_3";

	public interface LoginListener {
		void refreshLogin();
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
}

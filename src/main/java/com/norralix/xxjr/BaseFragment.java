/*
 * Base for the app's fragments that ties Volley requests and the loading dialog to the fragment's
 * lifecycle. onAttach keeps the host activity and creates the dialog. executeRequest queues each
 * request under the getFragmentName() tag, and onStop cancels everything with that tag, so no
 * response handler runs after the fragment has stopped. errorListener logs failures under the same
 * name and closes the dialog.
 */
package com.norralix.xxjr;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.RequestManager;

/**
 * Fragment counterpart of BaseActivity: activity and loadingDialog are set in onAttach, requests
 * are tagged with getFragmentName() and cancelled in onStop.
 */
public abstract class BaseFragment extends Fragment {
	protected Activity activity;
	protected Dialog loadingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The dialog exists from attach onward, so onDestroy and the error listener can test
		// isShowing without creating it first.
		loadingDialog = new Dialog(activity, R.style.loading_dialog);
	}

	@Override
	public void onStop() {
		super.onStop();
		// 取消volley请求
		RequestManager.cancelAll(getFragmentName());
	}

	@Override
	public void onDestroy() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	/** log tag and Volley request tag */
	public abstract String getFragmentName();

	protected void executeRequest(Request<?> request) {
		RequestManager.addRequest(request, getFragmentName());
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(getFragmentName(), error.toString());
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		};
	}
}

/*
 * Base for plain activities. onCreate locks the screen to portrait, keeps a self reference in
 * activity and builds a loading dialog. Each lifecycle callback logs under the subclass's
 * getActivityName(). That same name tags every request sent through executeRequest, and onStop
 * passes it to RequestManager.cancelAll, so requests still running when the activity leaves the
 * screen are cancelled. The setActionBar family inflates one custom title layout, routes left and
 * right image taps to the overridable onclickLeft and onclickRight hooks, and differs only in
 * which images it forces visible; errorListener closes the loading dialog when a network call
 * fails.
 */
package com.norralix.xxjr;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.RequestManager;

/**
 * @Description 此activity为普通的activity，默认方向为竖屏
 */
public abstract class BaseActivity extends Activity {
	private ImageView imRight;
	/**
	 * Set to this in onCreate, so anonymous listeners in subclasses can reach the activity as a
	 * Context; it is null before onCreate runs.
	 */
	protected Activity activity;
	/**
	 * Created in onCreate with the loading_dialog style but never shown here; subclasses show it,
	 * and both onDestroy and errorListener dismiss it only if it is showing.
	 */
	protected Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Runs before the subclass's own onCreate body, so every subclass is locked to portrait
		// unless it calls setRequestedOrientation again afterwards.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		loadingDialog = new Dialog(this, R.style.loading_dialog);
		// getActivityName is abstract and is first called here, inside the subclass's
		// super.onCreate, so its implementation must not read fields the subclass sets later.
		LogUtils.i(this.getActivityName(), " onCreate()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.i(this.getActivityName(), " onRestart()");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.i(this.getActivityName(), " onStart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.i(this.getActivityName(), " onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.i(this.getActivityName(), " onPause()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling in onStop rather than onDestroy means a request still pending when another
		// activity covers this one is dropped, and Volley does not deliver results for cancelled
		// requests.
		LogUtils.i(this.getActivityName(), " onStop()");
		// 取消volley请求
		RequestManager.cancelAll(this.getActivityName());
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so a dialog still showing is not left attached to a
		// window that is being torn down.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
		LogUtils.i(this.getActivityName(), " onDestroy()");
	}

	/**
	 * 
	 * Functions description::标题
	 * 
	 * @param actionBar
	 * @param text
	 * @return void
	 */
	protected void setActionBar(ActionBar actionBar, String text) {
		// Passing DISPLAY_SHOW_CUSTOM alone clears the other display flags, so the default title,
		// icon and home button give way to the custom view.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
		// Inflated with a null parent, so the root's layout attributes in the XML are dropped and
		// lp, which fills the bar and centers, decides its size.
		View viewTitleBar = this.getLayoutInflater().inflate(R.layout.action_bar_title, null);
		TextView tv = (TextView) viewTitleBar.findViewById(R.id.title_text_center);
		tv.setText(text);

		// Only the left image gets a listener here; its drawable and visibility come from the
		// layout.
		viewTitleBar.findViewById(R.id.title_img_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickLeft();
			}
		});
		// A six-digit hex string parses to a fully opaque color.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3C3C3C")));
		actionBar.setCustomView(viewTitleBar, lp);
	}

	/**
	 * Same bar as the two-argument version, but both images are set from the given drawable
	 * resource ids; visibility is left as the layout defines it, unlike the ZY, Z and Y variants.
	 */
	protected void setActionBar(ActionBar actionBar, String text, int imgleft, int imgright) {
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View viewTitleBar = this.getLayoutInflater().inflate(R.layout.action_bar_title, null);
		TextView tv = (TextView) viewTitleBar.findViewById(R.id.title_text_center);
		tv.setText(text);

		ImageView imgLeft = (ImageView) viewTitleBar.findViewById(R.id.title_img_left);
		imgLeft.setImageResource(imgleft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickLeft();
			}
		});
		ImageView imgRight = (ImageView) viewTitleBar.findViewById(R.id.title_img_right);
		imgRight.setImageResource(imgright);
		imgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickRight();
			}
		});

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3C3C3C")));
		actionBar.setCustomView(viewTitleBar, lp);
	}

	/**
	 * Forces both images VISIBLE below, so they show even if the layout starts them hidden.
	 */
	protected void setActionBarZY(ActionBar actionBar, String text, int imgleft, int imgright) {
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View viewTitleBar = this.getLayoutInflater().inflate(R.layout.action_bar_title, null);
		TextView tv = (TextView) viewTitleBar.findViewById(R.id.title_text_center);
		tv.setText(text);

		ImageView imgLeft = (ImageView) viewTitleBar.findViewById(R.id.title_img_left);
		imgLeft.setImageResource(imgleft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickLeft();
			}
		});
		ImageView imgRight = (ImageView) viewTitleBar.findViewById(R.id.title_img_right);
		imgRight.setImageResource(imgright);
		imgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickRight();
			}
		});
		imgLeft.setVisibility(View.VISIBLE);

		imgRight.setVisibility(View.VISIBLE);

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3C3C3C")));
		actionBar.setCustomView(viewTitleBar, lp);
	}

	/**
	 * Forces only the left image VISIBLE; the right one keeps its layout visibility even though
	 * its drawable and listener are set.
	 */
	protected void setActionBarZ(ActionBar actionBar, String text, int imgleft, int imgright) {
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View viewTitleBar = this.getLayoutInflater().inflate(R.layout.action_bar_title, null);
		TextView tv = (TextView) viewTitleBar.findViewById(R.id.title_text_center);
		tv.setText(text);

		ImageView imgLeft = (ImageView) viewTitleBar.findViewById(R.id.title_img_left);
		imgLeft.setImageResource(imgleft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickLeft();
			}
		});
		ImageView imgRight = (ImageView) viewTitleBar.findViewById(R.id.title_img_right);
		imgRight.setImageResource(imgright);
		imgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickRight();
			}
		});
		imgLeft.setVisibility(View.VISIBLE);

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3C3C3C")));
		actionBar.setCustomView(viewTitleBar, lp);
	}

	/**
	 * Mirror of setActionBarZ: only the right image is forced VISIBLE.
	 */
	protected void setActionBarY(ActionBar actionBar, String text, int imgleft, int imgright) {
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View viewTitleBar = this.getLayoutInflater().inflate(R.layout.action_bar_title, null);
		TextView tv = (TextView) viewTitleBar.findViewById(R.id.title_text_center);
		tv.setText(text);

		ImageView imgLeft = (ImageView) viewTitleBar.findViewById(R.id.title_img_left);
		imgLeft.setImageResource(imgleft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickLeft();
			}
		});
		ImageView imgRight = (ImageView) viewTitleBar.findViewById(R.id.title_img_right);
		imgRight.setImageResource(imgright);
		imgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickRight();
			}
		});
		imgRight.setVisibility(View.VISIBLE);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3C3C3C")));
		actionBar.setCustomView(viewTitleBar, lp);
	}

	/**
	 * Default no-op; subclasses override it to handle taps on the right image of any variant that
	 * wires it.
	 */
	protected void onclickRight() {

	}

	/**
	 * Default no-op for taps on the left image, which every setActionBar variant wires.
	 */
	protected void onclickLeft() {

	}

	/**
	 * Used both as the log tag and as the Volley request tag; onStop cancels by this value, so it
	 * should return the same string for a given activity.
	 */
	public abstract String getActivityName();

	// --------------------volley 网络请求------------------------------

	/**
	 * 
	 * Functions description:发送volley请求
	 * 
	 * @param request
	 * @return void
	 */
	protected void executeRequest(Request<?> request) {

		// The tag ties the request to this activity so the cancelAll in onStop can find it.
		RequestManager.addRequest(request, getActivityName());
		LogUtils.v("baseActivity.this", this);
	}

	/**
	 * 
	 * Functions description:发送volley请求，自定义超时
	 * 
	 * @param request
	 * @return void
	 */
	protected void executeRequest(Request<?> request, int TimeoutMs) {

		// Same tagging as the one-argument form, with TimeoutMs handed to RequestManager alongside
		// it.
		RequestManager.addRequest(request, getActivityName(), TimeoutMs);
	}

	protected Response.ErrorListener errorListener() {

		// Built fresh on each call; it only logs and closes the loading dialog, so callers that
		// need other recovery must supply their own listener.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(BaseActivity.this.getActivityName(), error.toString());
				LogUtils.e(BaseActivity.this.getActivityName(), "网络出错了......");
				// The check lets this listener serve requests that never showed the dialog.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		};
		return errorListener;
	}

}

/*
 * Base for activities that host support-library fragments. It has the same lifecycle logging under
 * getActivityName() and the same onStop cancellation of requests tagged with that name through
 * executeRequest. Unlike the plain base it does not lock orientation or keep a loading dialog, and
 * its errorListener shows the error message in a long Toast. Its title-bar builders inflate a
 * custom view, route image taps to the overridable onclickLeft and onclickRight hooks, and differ
 * in which images they show or hide; setActionBarZ uses a separate layout whose whole area also
 * calls oncliciBack.
 */
package com.norralix.xxjr;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.RequestManager;

public abstract class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Self reference set in onCreate; errorListener uses it as the Toast context.
	 */
	protected Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// getActivityName is abstract and is first called during the subclass's super.onCreate, so
		// it must not depend on fields set after that call.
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
		// Because this runs in onStop, requests still pending when another activity covers this
		// one get no callback.
		LogUtils.i(this.getActivityName(), " onStop()");
		// 取消volley请求
		RequestManager.cancelAll(this.getActivityName());
	}

	@Override
	protected void onDestroy() {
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
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
		// With a null parent, the XML root's layout attributes are ignored, and lp makes the view
		// fill the bar, centered.
		View viewTitleBar = this.getLayoutInflater().inflate(R.layout.action_bar_title, null);
		TextView tv = (TextView) viewTitleBar.findViewById(R.id.title_text_center);
		tv.setText(text);

		// Only the left image is wired; its drawable and visibility come from the layout.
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
		// Unlike the four-argument version in the plain base, this one forces the right image
		// visible; the left keeps its layout visibility.
		imgRight.setVisibility(View.VISIBLE);
		imgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickRight();
			}
		});

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3C3C3C")));
		actionBar.setCustomView(viewTitleBar, lp);
	}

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
		// Despite sharing its name with the plain base's method, this variant hides the left image
		// with INVISIBLE, which keeps its space in the layout, and an invisible view receives no
		// taps, so its listener cannot fire.
		imgLeft.setVisibility(View.INVISIBLE);

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3C3C3C")));
		actionBar.setCustomView(viewTitleBar, lp);
	}

	protected void setActionBarZ(ActionBar actionBar, String text, int imgleft, int imgright) {
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
		// Uses the action_bar_xin layout instead of action_bar_title, so both ids looked up below
		// must exist there.
		View viewTitleBar = this.getLayoutInflater().inflate(R.layout.action_bar_xin, null);
		TextView tv = (TextView) viewTitleBar.findViewById(R.id.title_text_center);
		tv.setText(text);

		ImageView imgLeft = (ImageView) viewTitleBar.findViewById(R.id.title_img_left);
		// Listener on the whole bar: taps not taken by a clickable child reach oncliciBack.
		// Because the left image is made INVISIBLE below and so takes no touches, taps where it
		// sits also go here.
		viewTitleBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				oncliciBack();

			}
		});
		imgLeft.setImageResource(imgleft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickLeft();
			}
		});
		ImageView imgRight = (ImageView) viewTitleBar.findViewById(R.id.title_img_right);
		// The right image gets no setImageResource call, so it shows whatever drawable the layout
		// gives it.
		imgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclickRight();
			}
		});
		imgLeft.setVisibility(View.INVISIBLE);

		imgRight.setVisibility(View.VISIBLE);

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3C3C3C")));
		actionBar.setCustomView(viewTitleBar, lp);
	}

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
		// Hides the right image while keeping its space and shows the left one, the reverse of
		// what setActionBarZ does.
		imgRight.setVisibility(View.INVISIBLE);
		imgLeft.setVisibility(View.VISIBLE);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3C3C3C")));
		actionBar.setCustomView(viewTitleBar, lp);
	}

	/**
	 * Serves as the log tag and the Volley tag; onStop cancels by this value, so it should be the
	 * same string each time for a given activity.
	 */
	public abstract String getActivityName();

	protected void onclickRight() {

	}

	protected void onclickLeft() {

	}

	/**
	 * Default no-op for taps on the setActionBarZ bar outside its clickable children.
	 */
	protected void oncliciBack() {

	}

	protected void executeRequest(Request<?> request) {
		// Tagged with getActivityName(), the tag onStop cancels.
		RequestManager.addRequest(request, getActivityName());
	}

	protected Response.ErrorListener errorListener() {

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Shows the Volley error's message for a long duration; unlike the plain base,
				// nothing is logged.
				Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
			}
		};
		return errorListener;
	}

}

package com.norralix.xxjr.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.volley.VolleyUrl;

import java.nio.charset.StandardCharsets;

/*
 * Pay-platform page (recharge, custody authorisation, registration). Contract: the "params" extra (a form
 * query string, cmd=...) is POSTed to VolleyUrl.SERVER + "/app/sign". The page ends the flow by loading a URL
 * (e.g. through a redirect) whose query has back_state: back_state=success gives result 3; any other value
 * (e.g. unpaid) is a failure: here RechargeFailed is shown and its choice is returned as 2, or as 1 with the
 * String extra "back_state" = that value; WebActivityTiXian returns 1 with "back_state" at once.
 * Leaving earlier (back) gives RESULT_CANCELED.
 */
public class WebActivityRegister extends BaseActivity {
	private ProgressBar mProgress;
	private String backState;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		setActionBar(getActionBar(), getTitleText());
		mProgress = (ProgressBar) findViewById(R.id.mProgress);
		WebView webView = (WebView) findViewById(R.id.pydaiWebview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mProgress.setVisibility(View.GONE);
				Uri uri = Uri.parse(url);
				if (backState == null && uri.isHierarchical() && uri.getQueryParameter("back_state") != null) {
					backState = uri.getQueryParameter("back_state");
					if ("success".equals(backState)) {
						setResult(3);
						finish();
					} else {
						onFailed(backState);
					}
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgress.setProgress(newProgress);
			}
		});
		webView.postUrl(VolleyUrl.SERVER + "/app/sign",
				getIntent().getStringExtra("params").getBytes(StandardCharsets.UTF_8));
	}

	protected String getTitleText() {
		return "资金托管";
	}

	protected void onFailed(String state) {
		startActivityForResult(new Intent(this, RechargeFailed.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 2) {
			setResult(2);
		} else {
			setResult(1, new Intent().putExtra("back_state", backState));
		}
		finish();
	}

	@Override
	protected void onclickLeft() {
		finish();
	}

	@Override
	public String getActivityName() {
		return "WebActivityRegister";
	}
}

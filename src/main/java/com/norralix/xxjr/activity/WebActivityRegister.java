/*
 * Runs the fund-custody web flow in a WebView and turns its outcome into an activity result for
 * the caller. onCreate posts the caller's params while a progress bar follows the loading.
 * onPageFinished reads back_state from finished URLs and acts on the first one only. Failures go
 * through onFailed, which subclasses override, and onActivityResult maps RechargeFailed's answer
 * to this screen's result.
 */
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
import com.norralix.xxjr.volley.RechargeUrl;

import java.nio.charset.StandardCharsets;

/**
 * 资金托管页: posts the "params" extra to RechargeUrl.RECHARGE_URL. The page the flow ends on has
 * back_state in its URL: "success" returns 3; anything else shows RechargeFailed, whose 2 is returned
 * as is and anything else as 1 with the "back_state" extra.
 */
public class WebActivityRegister extends BaseActivity {
	private ProgressBar mProgress;
	/**
	 * Stays null until the first finished page whose URL carries back_state, so later redirects or
	 * reloads cannot report a second outcome.
	 */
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
				// The bar hides when the first page finishes and is not shown again for later
				// pages.
				mProgress.setVisibility(View.GONE);
				Uri uri = Uri.parse(url);
				if (backState == null && uri.getQueryParameter("back_state") != null) {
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
		// The body is the params string as UTF-8 bytes, and postUrl sends it as a form POST to the
		// fixed recharge URL.
		webView.postUrl(RechargeUrl.RECHARGE_URL,
				getIntent().getStringExtra("params").getBytes(StandardCharsets.UTF_8));
	}

	protected String getTitleText() {
		return "资金托管";
	}

	/**
	 * Subclasses replace failure handling here. This version waits for RechargeFailed under
	 * request code 1.
	 */
	protected void onFailed(String state) {
		startActivityForResult(new Intent(this, RechargeFailed.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked because RechargeFailed is the only activity started for
		// a result here. For example, result 2 passes through as 2, while a back press (result 0)
		// becomes 1 with back_state.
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

/*
 * Displays the static activity_bid_success layout, with no logic or input handling.
 */
package com.norralix.xxjr.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norralix.xxjr.R;

public class BidSuccessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bid_success);
	}

}

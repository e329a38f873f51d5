/*
 * Collects feedback text while a watcher shows how many of the 200 allowed characters remain.
 * Submitting only waits two seconds behind a loading dialog, then checks network availability: it
 * reports success and closes, or reports an unstable network. isSend links the watcher to the
 * submit handler.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.utils.CommonUtils;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout button;
	private EditText edittext;
	private TextView tvHintWordNumber;
	/**
	 * True only while the text is 1 to 200 characters long. It is set by mTextwatch after every
	 * edit.
	 */
	private boolean isSend = false;
	private static final String TAG = "SuggestActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		setActionBar(getActionBar(), "意见反馈");
		button = (LinearLayout) findViewById(R.id.suggest_action);
		edittext = (EditText) findViewById(R.id.suggest_edit);
		tvHintWordNumber = (TextView) findViewById(R.id.tvHintWordNumber);
		button.setOnClickListener(this);
		edittext.addTextChangedListener(mTextwatch);
	}

	@Override
	protected void onclickLeft() {
		super.onclickLeft();
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggest_action:
			// Two gates. 15 characters passes isSend but fails the 20-character minimum. 250
			// characters fails isSend and shows the input-error toast.
			if (isSend) {
				String string = edittext.getText().toString();
				if (string.length() < 20) {
					CommonUtils.showToast(activity, "请您描述得更详细一点。");
				} else {
					CommonUtils.createLoadingDialog(this, loadingDialog, "提交中")
							.show();
					// A Handler created here posts to the main thread, so the dialog is dismissed
					// and toasts shown on the UI thread two seconds later.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							loadingDialog.dismiss();
							if (CommonUtils.isNetworkAvailable(activity)) {
								CommonUtils.showToast(activity, "提交成功");
								finish();
							} else {
								CommonUtils.showToast(activity, "网络不稳定");
							}
						}
					}, 2000);

				}
			} else {
				CommonUtils.showToast(activity, "输入有误");
			}
			break;
		default:
			break;
		}
	}

	TextWatcher mTextwatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text shows 200 remaining. More than 200 characters shows the over-limit
			// message. Otherwise the remaining count is shown and submitting is allowed.
			String re = edittext.getText().toString();
			if (TextUtils.isEmpty(re)) {
				isSend = false;
				tvHintWordNumber.setText(formatString(0));
			} else if (re.length() > 200) {
				isSend = false;
				tvHintWordNumber.setText("你的输入已经超过指定字数");
			} else {
				isSend = true;
				tvHintWordNumber.setText(formatString(re.length()));
			}
		}
	};

	/**
	 * Builds the remaining-count hint as 200 minus the input length. 37 characters gives 163.
	 */
	private String formatString(int inputNumber) {
		StringBuffer sb = new StringBuffer();
		sb.append("您还可以输入");
		sb.append(200 - inputNumber);
		sb.append("字");
		return sb.toString();
	}
}

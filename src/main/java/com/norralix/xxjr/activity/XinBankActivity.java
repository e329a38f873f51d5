/*
 * Shows the logged-in customer's bank name and formatted card number. onCreate binds the two text
 * views and then calls getBank, which POSTs to the server's bank endpoint with no parameters. The
 * JSON reply is parsed into a bank list. The entry whose value equals the customer's bank code
 * supplies the displayed name, and the number comes from the customer's own account field. Request
 * failures are only logged, and the views stay as the layout left them.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.BankType;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.volley.VolleyUrl;

import java.util.ArrayList;

public class XinBankActivity extends BaseActivity {

	private String TAG = "XinBankActivity";

	@Override
	public String getActivityName() {
		return TAG;
	}

	private TextView bankNumber, bankName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xinbank);
		setActionBar(getActionBar(), "我的银行卡");
		bankNumber = (TextView) findViewById(R.id.bank_number);
		bankName = (TextView) findViewById(R.id.bankName);
		// getBank must run after both views are found, because its callback writes into bankName
		// and bankNumber.
		getBank();
	}

	@Override
	protected void onclickLeft() {
		finish();
	}

	public void getBank() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				VolleyUrl.SERVER + "/bank.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d(TAG, "responseInfo:" + responseInfo.result);
						// A null or empty body skips parsing, so both text views keep their layout
						// text.
						if (!TextUtils.isEmpty(responseInfo.result)) {
							BankType bank = new Gson().fromJson(
									responseInfo.result, BankType.class);
							ArrayList<BankType.BankListEntity> banklist = new ArrayList<BankType.BankListEntity>();
							banklist.addAll(bank.getBank_list());
							// The loop has no break, so if several entries share the customer's
							// bank value, the last one's title is shown. If none matches, neither
							// view is set.
							for (int i = 0; i < banklist.size(); i++) {
								if (AppState.login.getCustomer().getBank()
										.equals(banklist.get(i).getValue())) {
									bankName.setText(FormateUtil
											.cFormatName(banklist.get(i)
													.getTitle()));
									// The number comes from the login record, not from the matched
									// entry, so it appears only when some entry matched.
									bankNumber
											.setText(FormateUtil
													.formatBankId(AppState.login
															.getCustomer()
															.getBankAccount()));
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.d(TAG, "e:" + e);
						Log.d(TAG, s);
					}
				});
	}
}

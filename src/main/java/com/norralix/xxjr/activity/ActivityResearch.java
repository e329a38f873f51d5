/*
 * Runs a ten-question risk survey and submits it. Each of ten RadioGroups reports its checked id
 * to onCheckedChanged, which turns it into a letter A–E and stores it in answerChoices at that
 * question's index. The submit button checks that a name was typed and that all ten answers exist,
 * joins the answers into one comma-separated string and posts it with the customer id. A reply
 * with sc 0 closes the screen. A customer without a mobile number is stopped by a dialog that
 * sends them to account management.
 */
package com.norralix.xxjr.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.volley.CustomJsonObjectRequest;
import com.norralix.xxjr.volley.EncodeParams;
import com.norralix.xxjr.volley.VolleyUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityResearch extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private String TAG = "ActivityResearch";
	private Context context;
	String customerName;
	StringBuffer answer;
	RadioGroup[] radiolist;// 放置radio按钮的集合
	String result1, result2, result3, result4, result5, result6, result7,
			result8, result9, result10;
	/**
	 * The resultN fields are still null when this array is built, so every slot starts null. A
	 * null slot is what checkEditextAndChoice treats as an unanswered question.
	 */
	String[] answerChoices = { result1, result2, result3, result4, result5,
			result6, result7, result8, result9, result10 };
	EditText customer_name;
	TextView customer_lianxi;

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_research);
		setActionBar(getActionBar(), "风险能力调查表");
		findview();
		bindListener();
		// Assigning context after findview is enough, because context is read only in the dialog
		// and response callbacks, which run later.
		context = this;
	}

	@Override
	protected void onclickLeft() {
		finish();
	}

	private void bindListener() {
		for (int i = 0; i < radiolist.length; i++) {
			radiolist[i].setOnCheckedChangeListener(this);
		}
	}

	private void findview() {
		radiolist = new RadioGroup[] {
				(RadioGroup) findViewById(R.id.RG_Age1),
				(RadioGroup) findViewById(R.id.RG_Age2),
				(RadioGroup) findViewById(R.id.RG_Age3),
				(RadioGroup) findViewById(R.id.RG_Age4),
				(RadioGroup) findViewById(R.id.RG_Age5),
				(RadioGroup) findViewById(R.id.RG_Age6),
				(RadioGroup) findViewById(R.id.RG_Age7),
				(RadioGroup) findViewById(R.id.RG_Age8),
				(RadioGroup) findViewById(R.id.RG_Age9),
				(RadioGroup) findViewById(R.id.RG_Age10), };
		findViewById(R.id.right_away_submit).setOnClickListener(this);
		customer_name = (EditText) findViewById(R.id.customer_name);
		customer_lianxi = (TextView) findViewById(R.id.customer_lianxi);
		if (!TextUtils.isEmpty(AppState.login.getCustomer().getMobile())) {
			customer_lianxi.setText(AppState.login.getCustomer().getMobile());
		} else {
			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle("警告")
					.setMessage("您还未认证过手机号码,请前往账户管理认证")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									CommonUtils.launchActivity(context,
											AccountManagmentActivity.class);
									finish();

								}
							}).create();
			// The dialog can't be cancelled, so the only way out is its button. That button opens
			// AccountManagmentActivity and closes this survey.
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.RG_Age1:
			answerChoices[0] = formartInt(checkedId);
			break;
		case R.id.RG_Age2:
			answerChoices[1] = formartInt(checkedId);
			break;
		case R.id.RG_Age3:
			answerChoices[2] = formartInt(checkedId);
			break;
		case R.id.RG_Age4:
			answerChoices[3] = formartInt(checkedId);
			break;
		case R.id.RG_Age5:
			answerChoices[4] = formartInt(checkedId);
			break;
		case R.id.RG_Age6:
			answerChoices[5] = formartInt(checkedId);
			break;
		case R.id.RG_Age7:
			answerChoices[6] = formartInt(checkedId);
			break;
		case R.id.RG_Age8:
			answerChoices[7] = formartInt(checkedId);
			break;
		case R.id.RG_Age9:
			answerChoices[8] = formartInt(checkedId);
			break;
		case R.id.RG_Age10:
			answerChoices[9] = formartInt(checkedId);
			break;
		}
	}

	private String formartInt(int checkedId) {
		// Subtracts 5 until the id is at most 5, then uses it as a 1-based index into A–E. For
		// example, 3 gives C, 7 becomes 2 and gives B, and 10 becomes 5 and gives E.
		while (checkedId > 5) {
			checkedId -= 5;
		}
		String[] st = { "A", "B", "C", "D", "E" };
		return st[checkedId - 1];
	}

	@Override
	public void onClick(View v) {
		checkEditextAndChoice();
	}

	// 检查单选按钮和文本框是否填写完整
	private void checkEditextAndChoice() {
		customerName = customer_name.getText().toString().trim();
		// An empty name is rejected first. Then the first unanswered question is reported,
		// counting from 1, and submission stops.
		if (!TextUtils.isEmpty(customerName)) {
			for (int i = 0; i < answerChoices.length; i++) {
				if (answerChoices[i] == null) {
					CommonUtils.showToast(this, "您的第" + (i + 1) + "个选项未选择");
					return;
				}
			}
			// Joins the letters with commas and no trailing comma, for example
			// A,B,C,D,E,A,B,C,D,E.
			answer = new StringBuffer();
			for (int i = 0; i < answerChoices.length; i++) {
				answer.append(answerChoices[i]);
				if (i < answerChoices.length - 1) {
					answer.append(",");
				}
			}
			upLoding();

		} else {
			CommonUtils.showToast(this, "客户姓名不能为空");
		}
	}

	private void upLoding() {
		// Posts customer_id, customer_name and answer to VolleyUrl.ADD_RESEARCH. The reply goes to
		// responseUpLoding and errors to the inherited errorListener.
		CustomJsonObjectRequest mRequest = new CustomJsonObjectRequest(
				Request.Method.POST,
				new EncodeParams()
						.add("customer_id",
								String.valueOf(AppState.login.getCustomer()
										.getId()))
						.add("customer_name", customerName)
						.add("answer", answer.toString())
						.build(VolleyUrl.ADD_RESEARCH), responseUpLoding(),
				errorListener());
		executeRequest(mRequest);
		LogUtils.v(TAG, answer.toString());
	}

	private Response.Listener<JSONObject> responseUpLoding() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					int sc = response.getInt("sc");
					// Only sc 0 counts as success and closes the screen. Any other code leaves the
					// form open with no message, and a reply without sc is only logged.
					if (sc == 0) {
						CommonUtils.showToast(context, "填写成功");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		};
	}
}

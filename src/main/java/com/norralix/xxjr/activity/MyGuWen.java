/*
 * Shows the logged-in customer's username and mobile number from AppState.login. When a number is
 * present, tapping the number row opens the phone dialer with it.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;

public class MyGuWen extends BaseActivity {

    private static final String TAG = "MyGuWen";
    private TextView tvName, phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guwen);
        setActionBar(getActionBar(), "我的理财顾问");
        View view = findViewById(R.id.ll_employee_number);
        tvName = (TextView) findViewById(R.id.tv_employee_name);
        phone = (TextView) findViewById(R.id.tv_employee_number);
        tvName.setText(CommonUtils.isSnull(AppState.login.getCustomer().getUsername()));
        // When CommonUtils.isNull reports no mobile, "--" is shown and no click listener is
        // attached, so the row does nothing.
        if (CommonUtils.isNull(AppState.login.getCustomer().getMobile())) {
            LogUtils.d(TAG,"为空了");
            phone.setText("--");
        } else {
            phone.setText(AppState.login.getCustomer().getMobile());
            Log.d(TAG, "phone::::::" + CommonUtils.isSnull(AppState.login.getCustomer().getMobile()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read again from AppState.login at tap time, not from the text
                    // view. ACTION_DIAL only fills in the dialer and places no call.
                    Uri uri = Uri.parse("tel:" + AppState.login.getCustomer().getMobile());
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_DIAL);
                    it.setData(uri);
                    activity.startActivity(it);
                }
            });
        }
    }

    @Override
    protected void onclickLeft() {
        // The back action closes this screen directly.
        finish();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}

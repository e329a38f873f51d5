/*
 * Result screen for a failed recharge. It shows a centered custom title with the left icon hidden
 * and two buttons. Each button finishes the screen with a result code that the caller reads to
 * choose what to do next.
 */
package com.norralix.xxjr.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;

public class RechargeFailed extends BaseActivity implements View.OnClickListener {
    private String TAG = "RechargeFailed";

    @Override
    protected void onclickLeft() {
        super.onclickLeft();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_failure);
        initActionBar(getActionBar());
        initview();
    }
    private void initActionBar(ActionBar actionBar) {
        // Only the custom view is shown, so the default title and home icon are hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View viewTitleBar = getLayoutInflater().inflate(R.layout.action_bar_title, null);
        ((TextView) viewTitleBar.findViewById(R.id.title_text_center)).setText("充值失败");
        // INVISIBLE rather than GONE keeps the icon's space, so the title stays centered.
        viewTitleBar.findViewById(R.id.title_img_left).setVisibility(View.INVISIBLE);

        actionBar.setCustomView(viewTitleBar, lp);
    }
    private void initview(){
        findViewById(R.id.recharge_again).setOnClickListener(this);
        findViewById(R.id.return_my_center).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Result 1 means recharge again and 2 means return to the user center; any other view does
        // nothing.
        switch (v.getId()){
            case R.id.recharge_again:
                setResult(1);
                finish();
                break;
            case R.id.return_my_center:
                setResult(2);
                finish();
                break;
        }
    }
}

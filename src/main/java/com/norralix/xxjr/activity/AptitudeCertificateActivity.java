/*
 * Shows six certificate images; tapping one opens ImageShowActivity with "imgNum" set to that
 * image's number from 1 to 6. The activity itself is the click listener for all six views, and
 * onClick maps the tapped view's id to the number.
 */
package com.norralix.xxjr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;

/*
资质证书
 */
public class AptitudeCertificateActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "AptitudeCertificateActivity";
    /**
     * Holds the number of the last tapped image and is never reset, so it stays at its previous
     * value between taps.
     */
    int num = 0;

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aptitude_certificate);
        setActionBar(getActionBar(), "资质证书");

        // Each image view must be registered here, or taps on it never reach onClick.
        findViewById(R.id.iv_rongyu1).setOnClickListener(this);
        findViewById(R.id.iv_rongyu2).setOnClickListener(this);
        findViewById(R.id.iv_rongyu3).setOnClickListener(this);
        findViewById(R.id.iv_rongyu4).setOnClickListener(this);
        findViewById(R.id.iv_rongyu5).setOnClickListener(this);
        findViewById(R.id.iv_rongyu6).setOnClickListener(this);
    }

    @Override
    protected void onclickLeft() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish only schedules the close, and the call still falls through to the
                // superclass handler.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Example: tapping iv_rongyu3 sets num to 3 and starts ImageShowActivity with imgNum 3.
        switch (v.getId()) {
            case R.id.iv_rongyu1:
                num = 1;
                break;
            case R.id.iv_rongyu2:
                num = 2;
                break;
            case R.id.iv_rongyu3:
                num = 3;
                break;
            case R.id.iv_rongyu4:
                num = 4;
                break;
            case R.id.iv_rongyu5:
                num = 5;
                break;
            case R.id.iv_rongyu6:
                num = 6;
                break;
            default:
                break;
        }
        // Stays 0 only before any matching tap, in which case nothing is started.
        if (num != 0) {
            Intent intent = new Intent(this, ImageShowActivity.class);
            intent.putExtra("imgNum", num);
            startActivity(intent);
        }
    }
}

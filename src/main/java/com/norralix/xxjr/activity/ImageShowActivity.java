/*
 * Shows one drawable from a fixed list, picked by the INT_RESULT index in the launching intent,
 * with TXT_RESULT as the action-bar title.
 */
package com.norralix.xxjr.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.norralix.xxjr.BaseActivity;
import com.norralix.xxjr.R;

public class ImageShowActivity extends BaseActivity{
    private int imgId;
    private ImageView iv_img;
    private String TAG = "ImageShowActivity";
    private String txt;
    /**
     * Indexed by INT_RESULT, so callers must pass 0 to 5; a missing extra defaults to 0, the first
     * image.
     */
    private  int[] resouceImg=new int[]{R.drawable.rongyu_01_big,R.drawable.rongyu_02_big,R.drawable.rongyu_03_big,
            R.drawable.rongyu_04_big,R.drawable.rongyu_05_big,R.drawable.rongyu_06_big};

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_img_activity);
        imgId = getIntent().getIntExtra("INT_RESULT",0);
        txt = getIntent().getStringExtra("TXT_RESULT");
        setActionBar(getActionBar(), txt);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        iv_img.setImageResource(resouceImg[imgId]);
    }

    @Override
    protected void onclickLeft() {
        finish();
    }
}

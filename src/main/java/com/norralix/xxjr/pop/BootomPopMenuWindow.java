/*
 * Bottom popup menu with three text entries, each of which opens a different activity through
 * CommonUtils.launchActivity and then closes the popup. The constructor inflates the layout,
 * registers this window as the click listener for all three views, and sizes the window to full
 * width and a quarter of the display height.
 */
package com.norralix.xxjr.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.activity.KeShuiHuiActivity;
import com.norralix.xxjr.activity.ShuHuiHistoryActivity;
import com.norralix.xxjr.activity.ZhuanRangShuHuiActivity;
import com.norralix.xxjr.utils.CommonUtils;

public class BootomPopMenuWindow extends PopupWindow implements View.OnClickListener {
    private View menu;
    private TextView keshuhui, zhuanrangzhong, shuhui_history;

    private Context context;

    public BootomPopMenuWindow(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // Display height in pixels, used only to size the popup; a 1920-pixel display gives a
        // 480-pixel window, and integer division drops any remainder.
        int height = wm.getDefaultDisplay().getHeight();

        LayoutInflater inflater = LayoutInflater.from(context);
        menu = inflater.inflate(R.layout.activity_bootom_popup_menu, null);

        keshuhui = (TextView) menu.findViewById(R.id.keshuhui);
        zhuanrangzhong = (TextView) menu.findViewById(R.id.zhuanrangzhong);
        shuhui_history = (TextView) menu.findViewById(R.id.shuhui_history);

        keshuhui.setOnClickListener(this);
        zhuanrangzhong.setOnClickListener(this);
        shuhui_history.setOnClickListener(this);

        this.setContentView(menu);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体的高

        this.setHeight(height / 4);

        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

    }

    @Override
    public void onClick(View v) {
        // Any id other than the three entries does nothing, and the popup stays open.
        switch (v.getId()) {

            case R.id.keshuhui:
                CommonUtils.launchActivity(context, KeShuiHuiActivity.class);
                dismiss();
                break;
            case R.id.zhuanrangzhong:
                CommonUtils.launchActivity(context, ZhuanRangShuHuiActivity.class);
                dismiss();
                break;
            case R.id.shuhui_history:
                CommonUtils.launchActivity(context, ShuHuiHistoryActivity.class);
                dismiss();
                break;
        }
    }
}

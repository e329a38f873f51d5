/*
 * Shows a share popup at the bottom of an activity and dims the activity's window while it is
 * open. The first showPops call builds the PopupWindow and wires three views of the share layout
 * to the caller's click listener. The popup is reused afterwards, so the listener and activity
 * from that first call stay in effect. Its dismiss listener restores full window alpha. disMissPop
 * closes it and needs showPops to have run first.
 */
package com.norralix.xxjr.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norralix.xxjr.R;

public class WeiXPops {
    private PopupWindow pop;

    private void creatteDialog(Context context, View.OnClickListener onClickListener,Activity activity){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        View v = LayoutInflater.from(context).inflate(R.layout.share, null);
        // Full width, with the height of its content.
        pop=new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.findViewById(R.id.share_fr).setOnClickListener(onClickListener);
        v.findViewById(R.id.share_fr_c).setOnClickListener(onClickListener);
        v.findViewById(R.id.ll_cancel).setOnClickListener(onClickListener);
        // A fully transparent background together with outside touch lets a tap outside the popup
        // dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        pop.setBackgroundDrawable(dw);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.AnimBottom);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
        pop.update();
    }

    /**
     * 显示popuWindow
     * @param context
     * @param onClickListener
     * @param v
     * @param activity
     * @return
     */
    public PopupWindow showPops(Context context,View.OnClickListener onClickListener,View v,Activity activity){
        if(pop == null){
            creatteDialog(context,onClickListener,activity);
        }

        if(!pop.isShowing()){
            pop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        // Dimming to 0.7 runs on every call, even when the popup was already showing.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        return pop;
    }

    /**
     * 关闭pop
     */
    public void disMissPop(){
        if(pop.isShowing()){
            pop.dismiss();
        }
    }
}

/*
 * Builds a horizontally scrolling tab strip in which each label sits in an inflated item of equal
 * width, with a sliding underline below the row. The constructors build with an empty label list,
 * so tabs appear only after setmLabels rebuilds everything. A tap only reports the tab index to
 * the listener; the caller then calls setTabsDisplay to recolour the tabs, scroll the strip and
 * animate the underline. The animation remembers the underline's last x offset, and a rebuild
 * resets it to 0.
 */
package com.norralix.xxjr.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norralix.xxjr.R;
import com.norralix.xxjr.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情：自定义带下划线的TopIndicator
 */
public class TopIndicator extends LinearLayout {

    private static final String TAG = "TopIndicator";

    /**
     * The three lists are parallel: position i holds the label, its CheckedTextView and the
     * inflated item of tab i.
     */
    private List<String> mLabels = new ArrayList<>();
    private List<CheckedTextView> mCheckedList = new ArrayList<>();
    private List<View> mViewList = new ArrayList<>();

    private View mUnderLine, mUnderLineBg;//下划线及其背景
    private int mUnderLineWidth, mScreenWidth;
    /**
     * Animated offset of the underline. With fillAfter its layout position stays at 0, so the next
     * animation must start from this stored value.
     */
    private float mUnderLineFromX = 0;

    private OnTopIndicatorListener mTabListener;

    private int underLineSelectedColor = Color.parseColor("#E94335");
    private int underLineUnSelectedColor = Color.BLACK;

    private HorizontalScrollView horizontalScrollView;

    public TopIndicator(Context context) {
        super(context);
        init(context);
    }

    public TopIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TopIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(247, 247, 247));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        // Tab and underline width: half the screen for fewer than 3 labels, otherwise a third.
        // With 1080 px and 4 labels each tab is 360 px and the strip is 1440 px wide, so it
        // scrolls.
        if (mLabels.size() < 3) {
            mUnderLineWidth = mScreenWidth / 2;
        } else {
            mUnderLineWidth = mScreenWidth / 3;
        }
        mUnderLine = new View(context);
        mUnderLine.setBackgroundColor(Color.parseColor("#E94335"));

        RelativeLayout.LayoutParams underLineParams = new RelativeLayout.LayoutParams(mUnderLineWidth, 3);
        mUnderLineBg = new View(context);
        mUnderLineBg.setBackgroundColor(Color.rgb(204, 204, 204));
        // The grey track spans all tabs, so it is 0 wide while the label list is empty.
        RelativeLayout.LayoutParams underLineParamsbg = new RelativeLayout.LayoutParams(mUnderLineWidth * mLabels.size(), 3);

        final LinearLayout textContain = new LinearLayout(context);
        textContain.setOrientation(HORIZONTAL);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        params = new LayoutParams(
                mUnderLineWidth, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        final int size = mLabels.size();
        for (int i = 0; i < size; i++) {
            final int index = i;
            // Inflated with no parent; the width and centred gravity come from the params passed
            // to addView.
            final View view = inflater.inflate(R.layout.top_indicator_item, null);
            CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.item_name);
            itemName.setCompoundDrawablePadding(10);
            itemName.setText(mLabels.get(i));
            textContain.addView(view, params);
            // The tab index is stored as the tag and read back in setTabsDisplay to match the
            // selection.
            itemName.setTag(i);
            mCheckedList.add(itemName);
            mViewList.add(view);

            // Does not change the selection by itself; nothing is highlighted until setTabsDisplay
            // is called.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTabListener != null) {
                        mTabListener.onIndicatorSelected(index);
                    }
                }
            });
            // The first tab starts selected, matching the underline offset of 0.
            if (i == 0) {
                itemName.setChecked(true);
                itemName.setTextColor(underLineSelectedColor);
            } else {
                itemName.setChecked(false);
                itemName.setTextColor(underLineUnSelectedColor);
            }
        }

        horizontalScrollView = new HorizontalScrollView(context);
        LinearLayout topLayout = new LinearLayout(context);
        RelativeLayout mUnderLineLayout = new RelativeLayout(context);
        mUnderLineLayout.addView(mUnderLineBg, underLineParamsbg);
        mUnderLineLayout.addView(mUnderLine, underLineParams);

        topLayout.addView(textContain);
        topLayout.addView(mUnderLineLayout);
        topLayout.setOrientation(VERTICAL);

        horizontalScrollView.addView(topLayout);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        addView(horizontalScrollView);
    }

    public void setTabsDisplay(Context context, final int index) {
        final int size = mCheckedList.size();
        for (int i = 0; i < size; i++) {
            CheckedTextView checkedTextView = mCheckedList.get(i);
            Integer pos = (Integer) checkedTextView.getTag();
            // The Integer tag is unboxed for this comparison.
            if (pos == index) {
                LogUtils.i(TAG, mLabels.get(i) + " is selected...");
                checkedTextView.setChecked(true);
                // The Handler binds to the calling thread's looper, so this must run on a looper
                // thread. After 200 ms it scrolls to (index-1) tab widths, leaving one tab visible
                // to the left. With 360 px tabs, index 2 scrolls to 360.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView.smoothScrollTo((index - 1) * mUnderLineWidth, 0);
                    }
                }, 200);
                checkedTextView.setTextColor(underLineSelectedColor);
            } else {
                checkedTextView.setChecked(false);
                checkedTextView.setTextColor(underLineUnSelectedColor);
            }
        }
        doUnderLineAnimation(index);
    }


    private void doUnderLineAnimation(int index) {
        TranslateAnimation animation = new TranslateAnimation(
                mUnderLineFromX, mUnderLineWidth * index, 0f, 0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Keeps the underline drawn at the end position, since the animation does not move its
        // layout.
        animation.setFillAfter(true);
        animation.setDuration(150);
        mUnderLine.startAnimation(animation);
        mUnderLineFromX = mUnderLineWidth * index;
    }

    public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
        mTabListener = listener;
    }

    public interface OnTopIndicatorListener {
        void onIndicatorSelected(int index);
    }

    /**
     * Rebuilding drops all old child views and lists; the underline offset is reset to 0 to match
     * the first tab, which starts selected.
     */
    public void setmLabels(Context context, List<String> mLabels) {
        this.mLabels = mLabels;
        mUnderLineFromX = 0;
        mViewList.clear();
        mCheckedList.clear();
        removeAllViews();
        init(context);
    }


}

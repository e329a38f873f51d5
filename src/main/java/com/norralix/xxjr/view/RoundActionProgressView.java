/*
 * Draws an animated circular progress gauge into an offscreen bitmap, then copies it to the view
 * canvas. Each onDraw sizes everything from the shorter side. It paints a gray full ring, an
 * orange arc from the top sweeping progress*3.6*mFactor degrees, a dot at the arc's leading end, a
 * filled inner disc and centred text, then optionally desaturates the result. mFactor runs from 0
 * to 1 over one second whenever the animator starts, on attach or through startAnimator, so the
 * arc and the animated number grow together. The text is a fixed label, a number set through
 * setNumber, or the animated progress value.
 */
package com.norralix.xxjr.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.text.DecimalFormat;

public class RoundActionProgressView extends View {

    private ValueAnimator mAnimator;
    private float mFactor;

    private int mHeight;
    private int mWidth;
    private int mPadding;
    private int mCenterRoundColor = Color.parseColor("#FF6600");
    private int mProgressRoundColor = Color.argb(0xFF, 0xFE, 0x66, 0x01);
    private int mProgressRoundBgColor = Color.argb(0xFF, 0xDD, 0xDD, 0xDD);

    private Bitmap progressMark;

    private int mProgressWidth = 10;
    private int mInnerCircleWidth = 10;
    /**
     * -1 is 0xFFFFFFFF, opaque white, used for both the number and the percent sign.
     */
    private int mTextColor = -1;
    private int percentageClolr = -1;
    private float mPencentTextSize = 60;

    private boolean isGray = false;
    private boolean isShowText = false;


    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public void init() {
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(0);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFactor = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public RoundActionProgressView(Context context) {
        super(context);
        init();
    }

    public RoundActionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundActionProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Range 0 to 100; at 3.6 degrees per unit, 100 is a full turn.
     */
    private int progress = 0; //进度
    private int angle = 0; //旋转
    /**
     * -1.0 means no number was set, and onDraw then shows the animated progress instead.
     */
    private double mNumber = -1.0;


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator.start();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mWidth = getWidth();
        mHeight = getHeight();
        // Half the surplus width. It is negative when the view is taller than wide, and then
        // offsets the circle vertically instead. Example: a 300x200 view gives 50, text size 50,
        // stroke 5 and an inner inset of 16.
        mPadding = (mWidth - mHeight) / 2;

        if (mPadding >= 0) {
            mPencentTextSize = mHeight / 4;
            mProgressWidth = mHeight / 40;
        } else {
            mPencentTextSize = mWidth / 4;
            mProgressWidth = mWidth / 40;
        }

        // 创建一个空的同等大小的图片
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        // 初始化一个以 bitmap对象为内容的canvas
        Canvas canvasNew = new Canvas(bitmap);

        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mProgressWidth - 2);
        mPaint.setColor(mProgressRoundBgColor);// 选择绘制颜色
        mPaint.setStyle(Paint.Style.STROKE); // 选择绘图的风格，描边或填充等

        RectF oval;
        // 外圆最小包裹矩形
        if (mPadding >= 0) {
            mInnerCircleWidth = mHeight / 12;
            oval = new RectF(new Rect(mProgressWidth + mPadding, mProgressWidth, mWidth - mPadding - mProgressWidth, mHeight - mProgressWidth));
        } else {
            mInnerCircleWidth = mWidth / 12;
            oval = new RectF(new Rect(mProgressWidth, mProgressWidth - mPadding, mWidth - mProgressWidth, mHeight + mPadding - mProgressWidth));
        }
        // For 300x200 the oval starts as (55,5,245,195) and becomes (57,7,243,193), a 186 px
        // circle centred in the view.
        oval.inset(2, 2);
        canvasNew.drawArc(oval, 0, 360, false, mPaint);

        mPaint.setStrokeWidth(mProgressWidth);
        mPaint.setColor(mProgressRoundColor);// 选择绘制颜色
        // With progress 25 and the animation finished, the arc sweeps 90 degrees clockwise from
        // the top.
        canvasNew.drawArc(oval, -90, progress * 3.6f * mFactor, false, mPaint);

        //进度条前端添加圆点，随进度动画移动
        mPaint.setStyle(Paint.Style.FILL);
        // At 100 the arc closes the ring, so no leading dot is drawn.
        if (progress != 100) {
            mPaint.setColor(mProgressRoundColor);

            //计算半径
            float longestR;
            if (mPadding >= 0) {
                // Radius to the stroke's centre line, matching the inset oval: (300 - 100 - 10)/2
                // - 2 = 93 for 300x200.
                longestR = (mWidth - mPadding * 2 - mProgressWidth * 2) / 2 - 2;
            } else {
                longestR = (mWidth - mProgressWidth * 2) / 2 - 2;
            }

            //弧度
            float remainAngle = (float) (mProgressWidth - 2) / longestR;
            //当前进度弧度
            double rotateAngle = (progress * mFactor * 3.6f) * Math.PI / 180;

            //三角函数计算圆心坐标
            float dx;
            float dy;
            dx = (float) (Math.sin(rotateAngle) * longestR + mWidth / 2);
            // Angle 0 is at the top and grows clockwise. At 90 degrees with radius 93 in a 300x200
            // view, the dot centre is (243, 100).
            dy = (float) (mHeight / 2 - Math.cos(rotateAngle) * longestR);

            canvasNew.drawCircle(dx, dy, mProgressWidth + 2, mPaint);
        }

        //绘制内圆
        mPaint.setColor( mCenterRoundColor);
        oval.inset(mInnerCircleWidth, mInnerCircleWidth);
        // The paint is in FILL style here, so a full 360-degree arc fills the inset oval as a
        // solid disc; with the 16 px inset it is 154 px across.
        canvasNew.drawArc(oval, 0, 360, false, mPaint);
        // reset() returns the paint to defaults, including dropping a colour filter set in an
        // earlier frame. The text code below then sets its own size, style and alignment.
        mPaint.reset();

        mPaint.setAntiAlias(true);


        // 绘制百分比或“还款中”文字
        if (isShowText){
            mPaint.setTextSize(mPencentTextSize);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // No colour is set after reset(), so this label uses the reset paint's default colour.
            String text = "还款中";
            // Like the number, this x is the view's horizontal centre.
            canvasNew.drawText(text, mWidth / 2, mHeight / 2 + mPencentTextSize / 3, mPaint);
        }else {
            mPaint.setTextSize(mPencentTextSize);
            mPaint.setColor(mTextColor);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setTextAlign(Paint.Align.CENTER);
            String number;
            // A set value of 100 prints "100" with no decimal. Any other set value gets one
            // decimal place, so 45.67 shows "45.7".
            if (mNumber!=-1.0 && mNumber==100){
                number="100";
            }else if (mNumber!=-1.0){
                DecimalFormat df = new DecimalFormat("0.0");//定义格式
                number = df.format(mNumber);
            }else {
                // With no number set, shows the integer part of the animated value: progress 80
                // halfway through the animation shows "40".
                number=(int) (progress * mFactor)+"";
            }
            canvasNew.drawText(number+"", mWidth / 2, mHeight / 2 + mPencentTextSize / 3, mPaint);

            float w = mPaint.measureText(number + "");
            mPaint.setTextSize(mPencentTextSize / 2);
            mPaint.setColor(percentageClolr);
            // The number is centre-aligned, so w/2 past the centre is its right edge. The sign is
            // drawn at half size, 8 px beyond that edge, on a slightly higher baseline.
            canvasNew.drawText(" %", mWidth / 2  + w/2 +8, mHeight / 2 + mPencentTextSize / 4, mPaint);
        }

        if(isGray){
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 makes the bitmap grayscale when it is drawn with this paint.
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            mPaint.setColorFilter(f);
        }
        // 将此画板绘制在主画板上
        canvas.drawBitmap(bitmap, 0, 0, mPaint);
    }

    public void startAnimator() {
        mAnimator.start();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Redraws at once but does not restart the animation. After the animation ends mFactor stays
     * 1, so the new sweep appears in full.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public boolean isGray() {
        return isGray;
    }

    /**
     * Does not redraw by itself; the flag is read at the next onDraw, as are the values from
     * setShowText and setNumber.
     */
    public void setGray(boolean isGray) {
        this.isGray = isGray;
    }

    public boolean isShowText() {
        return isShowText;
    }

    public void setShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public void setNumber(double number){
        this.mNumber = number;
    }


}

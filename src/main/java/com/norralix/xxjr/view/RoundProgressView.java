/*
 * Draws a circular progress ring whose arc, marker dot and centre label follow an integer progress
 * value, where each unit is 3.6 degrees, so 100 is a full circle. Every onDraw derives stroke
 * width, text size and geometry from the current view size and composes the ring in a fresh
 * offscreen bitmap. It then copies that bitmap to the screen, through a zero-saturation colour
 * filter when gray mode is on. Only setProgress triggers a redraw by itself; after the other
 * setters the caller must call refresh.
 */
package com.norralix.xxjr.view;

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

import com.norralix.xxjr.utils.LogUtils;

import java.text.DecimalFormat;

/**
 * 自定义圆形进度条
 * 
 */
public class RoundProgressView extends View {

	private String TAG = "RoundProgressView";
	/**
	 * Carries the progress colour set in init; onDraw uses it as a stroke for the arc, switches it
	 * to fill for the marker dot, and reuses it to copy the bitmap when gray mode is off.
	 */
	private Paint orPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mWidth, mHeight, mPadding;

	/**
	 * 中间圆的颜色
	 */
	private int mCenterRoundColor = Color.argb(100, 255, 255, 255);
	private int mProgressRoundColor = Color.argb(255, 254, 102, 1);
	private int mProgressRoundBgColor = Color.argb(255, 221, 221, 221);
	/**
	 * This, the text size and the inner circle width are overwritten on each onDraw from the
	 * shorter side, so these initial values are never drawn.
	 */
	private int mProgressWidth = 10;  //外环的宽度
	private int mInnerCircleWidth = 10;// 内圆边缘宽度
	private int mTextColor = Color.argb(255, 254, 102, 1);
	private int percentageClolr = Color.rgb(203, 203, 203);
	private float mPencentTextSize = 60;
	private boolean isGray = false;// 是否将颜色进行灰色处理
	private boolean isShowText = false;// 是否显示文字

	/**
	 * Read as a 0..100 value: the arc sweeps 3.6 degrees per unit, and at exactly 100 the marker
	 * dot is skipped and the percent sign turns a fixed grey.
	 */
	private int progress = 0;// 控制进度内圆的进度slider
	private int angle = 0;
	/**
	 * -1 is the marker for "not set": the label then shows the integer progress instead of this
	 * number.
	 */
	private double mNumber = -1;

	private Bitmap progressMark;
	public RoundProgressView(Context context) {
		super(context);
		init();
	}

	public RoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		orPaint.setColor(mProgressRoundColor);
	}

	public void refresh() {
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		LogUtils.v(TAG, "开始绘制 开始绘制 开始绘制");
		this.mWidth = getWidth();
		this.mHeight = getHeight();
		// Half the width/height difference; non-negative means width >= height. For 400x300 it is
		// 50, giving text size 75 and stroke 7 from the 300 px side.
		this.mPadding = (mWidth - mHeight) / 2;

		if (mPadding >= 0) {
			mPencentTextSize = mHeight / 4;
			mProgressWidth = mHeight / 40;
		} else {
			mPencentTextSize = mWidth / 4;
			mProgressWidth = mWidth / 40;
		}
		// A new bitmap each frame lets the whole composition be desaturated in a single drawBitmap
		// call at the end.
		Bitmap bm = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas temp = new Canvas(bm);
		// 画最外面的背景圆环
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(mProgressWidth - 2);
		mPaint.setColor(mProgressRoundBgColor);
		mPaint.setStyle(Paint.Style.STROKE);

		RectF oval = null;
		if (mPadding >= 0) {// 宽大于高
			mInnerCircleWidth = mHeight / 12;

			// For 400x300 with stroke 7 this is the square (57,7,343,293), centred horizontally by
			// the padding.
			oval = new RectF(new Rect(mProgressWidth + mPadding,
					mProgressWidth,
					mWidth - mPadding - mProgressWidth,
					mHeight - mProgressWidth));

		} else {// 高大于宽

			mInnerCircleWidth = mWidth / 12;

			oval = new RectF(new Rect(mProgressWidth,
					mProgressWidth - mPadding,
					mWidth - mProgressWidth,
					mHeight + mPadding - mProgressWidth));
		}
		// After this inset the 400x300 example oval is (59,9,341,291); the marker dot radius below
		// is computed to match this edge.
		oval.inset(2, 2);
		temp.drawArc(oval, 0, 360, false, mPaint);
		// 设置画笔笔触的宽度
		mPaint.setStrokeWidth(mProgressWidth);
		// 画 圆弧   根据的进度 颜色是橙色，空内部
		mPaint.setColor(mProgressRoundColor);
		orPaint.setStrokeWidth(mProgressWidth);// 画笔的宽度，即圆弧的宽度
		orPaint.setStyle(Paint.Style.STROKE);
		// -90 starts the sweep at 12 o'clock and runs clockwise; progress 25 sweeps 90 degrees.
		temp.drawArc(oval, -90, 3.6F * progress, false, orPaint);
		orPaint.setStyle(Paint.Style.FILL);
		// 画进度小圆圈 ，圈圈的位置随着进度的变化而移动，实心圆
		if (progress != 100) {
			LogUtils.v(TAG, "设置    成橘黄色");
			mPaint.setColor(mProgressRoundColor);
			float x = 0;
			float y = 0;
			int diameter = 0;
			if (mPadding >= 0) {// 宽大于高
				// The diameter equals the oval side before the 2 px inset, hence radius =
				// diameter/2 - 2. In the 400x300 example this gives 286 and 141, and progress 25
				// puts the dot at (341,150).
				diameter = mWidth - mPadding * 2 - mProgressWidth * 2;
			} else {// 高大于宽
				diameter = mWidth - mProgressWidth * 2;
			}
			float radius = diameter / 2 - 2;
			float preRadian = mProgressWidth - 2;
			float preAngle = preRadian / radius;
			double angle = 3.6F * progress * Math.PI / 180;

			x = (float) (mWidth / 2 + Math.sin(angle) * radius);
			y = (float) (mHeight / 2 - Math.cos(angle) * radius);
			temp.drawCircle(x, y, mProgressWidth + 2, orPaint);
		}

		mPaint.setColor(mCenterRoundColor);
		// Shrinks the same oval by a twelfth of the shorter side, and the semi-transparent centre
		// ring is stroked there with the full progress width.
		oval.inset(mInnerCircleWidth, mInnerCircleWidth);
		temp.drawArc(oval, 0, 360, false, mPaint);
		// 打印进度
		mPaint.reset();
		mPaint.setAntiAlias(true);
		if (isShowText) {
			mPaint.setTextSize(mPencentTextSize);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			mPaint.setTextAlign(Paint.Align.CENTER);
			String str = "还款中";
			temp.drawText(str, mWidth / 2, mHeight / 2
					+ mPencentTextSize / 3, mPaint);
		} else {
			mPaint.setTextSize(mPencentTextSize);
			mPaint.setColor(mTextColor);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			mPaint.setTextAlign(Paint.Align.CENTER);
			LogUtils.v("mNumber", mNumber);
			String text;
			// Exactly 100.0 prints without a decimal. Any other set number gets one decimal, so
			// 12.34 becomes "12.3".
			if (mNumber != -1 && mNumber == 100.0) {
				text = "100";
			} else if (mNumber != -1) {
				DecimalFormat decimalFormat = new DecimalFormat("0.0");
				text = decimalFormat.format(mNumber) + "";
				LogUtils.v("quanquan", "此处运行");
			} else {
				text = progress + "";
			}
			LogUtils.v("QUANQUAN", text);

			temp.drawText(text, mWidth / 2, mHeight / 2 + mPencentTextSize / 3, mPaint);
			float width = mPaint.measureText(text);

			// The percent sign is half size, starts 8 px right of the centred number's right edge,
			// and sits on a slightly higher baseline.
			mPaint.setTextSize(mPencentTextSize / 2);
			if (progress == 100) {// 已完成
				mPaint.setColor(Color.parseColor("#999999"));
			} else {
				mPaint.setColor(percentageClolr);
			}
			temp.drawText(" %", mWidth / 2 + width / 2 + 8, mHeight / 2
					+ mPencentTextSize / 4, mPaint);
		}
		// 灰色
		if (isGray) {
			// Saturation 0 maps every pixel of the composed bitmap to grey, so this single
			// filtered copy greys out everything drawn above.
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
			mPaint.setColorFilter(filter);
			LogUtils.v(TAG, "灰度处理");
			canvas.drawBitmap(bm, 0, 0, mPaint);
		} else {
			canvas.drawBitmap(bm, 0, 0, orPaint);
			LogUtils.v(TAG, "不做灰度处理");
		}
	}

	/**
	 * 获取进度
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * 设置进度并刷新界面
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		// The only setter that calls invalidate.
		this.progress = progress;
		invalidate();
	}

	public boolean isGray() {
		return isGray;
	}

	public void setGray(boolean isGray) {
		// Takes effect only on the next draw; call refresh afterwards.
		this.isGray = isGray;
	}

	public boolean isShowText(boolean isShowText) {
		return this.isShowText;
	}

	public void setShowText(boolean isShowText) {
		this.isShowText = isShowText;
	}

	public void setPercentageClolr(int color) {
		this.percentageClolr = color;
	}

	public void setmNumber(double mNumber) {
		// -1 restores the integer-progress label. The view is not redrawn here.
		this.mNumber = mNumber;
		LogUtils.v("setmNumber", mNumber);
	}
}

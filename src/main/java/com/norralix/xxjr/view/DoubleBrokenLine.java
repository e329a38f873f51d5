/*
 * Animates two mirrored broken lines out from the view centre. One rises up and right and the
 * other falls down and left; each is a 45-degree leg followed by a horizontal leg, with a white
 * dot at its start. An animator runs mFactor from 0 to 2 in one second, started on attach or by
 * startAnimator, and every update redraws. onDraw splits mFactor into a first phase that grows the
 * diagonals and a second that grows the horizontals. Past 1.5 it splits textup and textdown at the
 * first colon and draws a gray label with an orange value above each horizontal leg.
 */
package com.norralix.xxjr.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 同一坐标系下  双线折线图
 */
public class DoubleBrokenLine extends View{
	private int mHeight;
	private int mWidth;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator mAnimator;
	private float mFactor;




	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		mAnimator.start();
	}
	private int mpadding;
	private int mpaddingx;
	private int mpaddingy;

	public DoubleBrokenLine(Context context) {
		this(context, null, 0);
	}
	public DoubleBrokenLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mAnimator = ValueAnimator.ofFloat(0,2);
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
	public DoubleBrokenLine(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mWidth = getWidth();
		mHeight = getHeight();

		mpaddingx= mWidth / 8;
		mpaddingy= mHeight / 8;
		// Example: a 400x240 view gives mpaddingx 50, mpaddingy 30 and mpadding (50+30)*2/5 = 32.
		// The upper dot is then at (232, 88) and its diagonal ends at (282, 38).
		mpadding=(mpaddingx+mpaddingy)*2/5;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);

		float mFactor1;
		 // Phase split: mFactor 0.6 gives mFactor1 0.6 and mFactor2 0. mFactor 1.4 gives 1 and
		 // 0.4, so the diagonal is complete and the horizontal leg is 0.8 mpaddingx long.
		 if(mFactor<=1){
			 mFactor1=mFactor;
		 }else{
			 mFactor1=1;
		 }

		float mFactor2;
		if(mFactor>1){
			mFactor2=mFactor-1;
		}else{
			mFactor2=0;
		}

		//右上点
		canvas.drawCircle(mWidth / 2+mpadding, mHeight / 2-mpadding, 5, mPaint);

		//左下点
		canvas.drawCircle(mWidth / 2 -mpadding, mHeight / 2+mpadding, 5, mPaint);
		mPaint.setColor(Color.parseColor("#FF6600"));

		// Eight points make four drawLines segments: upper diagonal, upper horizontal, lower
		// diagonal, lower horizontal. Each horizontal starts at the full diagonal's end, has zero
		// length until mFactor passes 1, and reaches 2*mpaddingx at 2.
		float[] pts =
				{
						 mWidth / 2+mpadding, mHeight / 2-mpadding,
						 mWidth / 2+mpadding+mpaddingx*mFactor1, mHeight / 2-mpadding-mpaddingx*mFactor1,
						 mWidth / 2+mpadding+mpaddingx,mHeight / 2-mpadding-mpaddingx,
						 mWidth / 2+mpadding+mpaddingx+mpaddingx*2*mFactor2, mHeight / 2-mpadding-mpaddingx,
						 mWidth / 2 -mpadding,mHeight / 2+mpadding,
						 mWidth / 2 -mpadding-mpaddingx*mFactor1, mHeight / 2+mpadding+mpaddingx*mFactor1,
						 mWidth / 2 -mpadding-mpaddingx,mHeight / 2+mpadding+mpaddingx,
						 mWidth / 2 -mpadding-mpaddingx-mpaddingx*2*mFactor2, mHeight / 2+mpadding+mpaddingx,

				};

		mPaint.setStrokeWidth(1);
		canvas.drawLines(pts, mPaint);

		formaString();

		// Only textup1 is checked because formaString sets all four parts together; they stay null
		// until both textup and textdown are set.
		if (mFactor>1.5 && textup1 != null) {
			mPaint.setTextSize(getRawSize(TypedValue.COMPLEX_UNIT_SP, 10));
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(Color.parseColor("#666666"));
			canvas.drawText(textup1, mWidth / 2+mpadding + mpaddingx, mHeight / 2 -mpadding - mpaddingx -6, mPaint);

			mPaint.setColor(Color.parseColor("#FF6600"));
			// The value's x is the label start plus the label's character count times the text
			// size, an estimate of the label width.
			canvas.drawText(textup2, mWidth / 2+mpadding + mpaddingx+textup1.length()*getRawSize(TypedValue.COMPLEX_UNIT_SP, 10), mHeight / 2 -mpadding - mpaddingx -6, mPaint);

			mPaint.setTextAlign(Paint.Align.RIGHT);
			// The lower pair is right-aligned. The value ends where the lower horizontal leg
			// begins, and the label is placed to its left by the same character-count estimate.
			canvas.drawText(textdown2, mWidth / 2 - mpadding - mpaddingx , mHeight / 2 +mpadding + mpaddingx-6, mPaint);
			mPaint.setColor(Color.parseColor("#666666"));
			canvas.drawText(textdown1, mWidth / 2 - mpadding - mpaddingx -textdown2.length()*getRawSize(TypedValue.COMPLEX_UNIT_SP, 10), mHeight / 2 +mpadding + mpaddingx -6, mPaint);

		}

	}

	public void startAnimator() {
		mAnimator.start();
	}

	
	private String textup;		//上边的线
	private String textdown;	//下边的线


	public String getTextup() {
		return textup;
	}
	/**
	 * Setting text does not redraw; it is split and drawn at the next onDraw in which mFactor
	 * exceeds 1.5.
	 */
	public void setTextup(String textup) {
		this.textup = textup;
	}
	public String getTextdown() {
		return textdown;
	}
	public void setTextdown(String textdown) {
		this.textdown = textdown;
	}
	
	
	private String textup1;
	private String textdown1;
	private String textup2;
	private String textdown2;
	// 以":"拆分文字为标签部分和数值部分
	private void formaString() {
		if (textup==null||textdown==null) {
		} else {
			// The colon stays with the label: "Rate:5%" gives "Rate:" and "5%". Without a colon,
			// indexOf returns -1, so the label is empty and the value is the whole string.
			textup1=textup.substring(0,textup.indexOf(":")+1);
			textdown1=textdown.substring(0,textdown.indexOf(":")+1);
			textup2=textup.substring(textup.indexOf(":")+1);
			textdown2=textdown.substring(textdown.indexOf(":")+1);
		}	
	}
	
	
	  /**
	* 按单位换算为像素大小
	* @param unit
	* @param value
	*/
	  public float getRawSize(int unit, float value) {
	      // TypedValue.applyDimension converts the value in the given unit to pixels using the
	      // current display metrics; sp values scale with the font scale setting.
	      Resources res = getResources();
	      return TypedValue.applyDimension(unit, value, res.getDisplayMetrics());
	  }

}

/*
 * Draws a square ring progress indicator: a light gray full ring, a red arc from the top covering
 * currentValue/maxValue of a full turn, and the truncated percentage in bold red at the centre.
 * onMeasure sets viewWidth and viewHeight to one size. Each onDraw recomputes centre and radius
 * from them, then paints ring, arc and text in that order, so the arc and text lie over the gray
 * ring. setCurrentValue redraws at once, while setMaxValue is only read at the next draw.
 */
package com.norralix.xxjr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.norralix.xxjr.utils.DensityUtil;

public class CircleView extends View {
    private int centre;
    private Paint paint,textPaint;
    private int radius;
    private String cRed = "#E94335";
    private String cGry = "#EEEEEE";
    private String percentageResult;
    private int viewHeight;
    private int viewWidth;
    private Double maxValue = 100.0 ;
    private Double currentValue = 20.0;
    private int paintWidth;
    public CircleView(Context context) {
        super(context);
        init(context);
    }

    public CircleView(Context context,AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width in pixels from DensityUtil.dip2px(context,14); initSize subtracts it from
        // the view height so the whole stroke stays inside the view.
        paintWidth = DensityUtil.dip2px(context,14);
        paint.setStrokeWidth(paintWidth);
    }

    @Override
    protected void onDraw(Canvas canvas){
        initSize();
        drawBackGround(canvas);
        drawPlan(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        // Truncates rather than rounds: 20 of 100 gives "20%", and 99.9 of 100 gives "99%".
        percentageResult = String.valueOf((int) ((currentValue/maxValue)*100))+"%";
        textPaint.setTextSize(radius/2);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.parseColor(cRed));
        //计算居中绘制的基线
        Rect bounds = new Rect(centre-radius,centre-radius,centre+radius,centre+radius);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // fontMetrics.top is negative and bottom positive, so this baseline centres the text's
        // top-to-bottom box inside bounds.
        int baseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // 下面这行是实现水平居中，drawText对应传入bounds.centerX()
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(percentageResult, bounds.centerX(), baseline, textPaint);
    }

    private void drawPlan(Canvas canvas) {
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
        paint.setColor(Color.parseColor(cRed)); // 设置圆环的颜色
        // Starts at -90 degrees, the top, and sweeps clockwise; 20 of 100 gives 72 degrees.
        canvas.drawArc(oval, -90, (float) (360*(currentValue/maxValue)), false, paint);
    }

    private void initSize() {
        // centre serves as both x and y in drawPlan and drawText, which relies on onMeasure
        // keeping the view square.
        centre = getWidth() / 2; // 获取圆心的x坐标
        // The radius is measured to the middle of the stroke: a 200 px view with a 28 px stroke
        // gives (200-28)/2 = 86, so the outer edge reaches 86+14 = 100, half the view.
        radius = (viewHeight-paintWidth)/ 2; // 圆环的半径
    }

    private void drawBackGround(Canvas canvas) {
        paint.setColor(Color.parseColor(cGry)); // 设置圆环的颜色
        canvas.drawCircle(viewWidth/2, viewHeight/2, radius, paint); // 画出圆环
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int withModle = MeasureSpec.getMode(widthMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // In UNSPECIFIED mode viewWidth takes the height limit when there is one, else the width
        // size; the view is forced square.
        if(withModle == MeasureSpec.EXACTLY || withModle == MeasureSpec.AT_MOST) {
            viewWidth = width;
        } else {
            viewWidth = heightModle != MeasureSpec.UNSPECIFIED ? height : width;
        }
        viewHeight = viewWidth;

        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setMaxValue(Double maxValue){
        this.maxValue = maxValue;
    }

    public void setCurrentValue(Double currentValue) {
        this.currentValue = currentValue;
        invalidate();
    }
}

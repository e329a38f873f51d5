/*
 * Draws a smaller variant of the square ring indicator: a thin gray ring, a red arc from the top
 * covering currentValue/maxValue of a turn, and two centred text lines, a fixed label above the
 * truncated percentage. onMeasure keeps the view square. Each onDraw recomputes centre and radius,
 * then paints ring, arc and text in that order. Neither setter requests a redraw, so new values
 * appear at the next onDraw.
 */
package com.norralix.xxjr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norralix.xxjr.utils.DensityUtil;

public class CircleViewSmall extends View {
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
    public CircleViewSmall(Context context) {
        super(context);
        init(context);
    }

    public CircleViewSmall(Context context,AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public CircleViewSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // The 5 dp stroke from DensityUtil.dip2px is subtracted from the view height in initSize,
        // so the ring stays inside the view.
        paintWidth = DensityUtil.dip2px(context,5);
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
        // Truncates: 45.9 of 100 gives "45%".
        percentageResult = String.valueOf((int) ((currentValue/maxValue)*100))+"%";
        textPaint.setTextSize(radius/3);
        textPaint.setColor(Color.parseColor(cRed));
        //计算居中绘制的基线
        Rect bounds = new Rect(centre-radius,centre-radius,centre+radius,centre+radius);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // With fontMetrics.top negative, this baseline would centre a single line of text in
        // bounds; the two lines below shift away from it.
        int baseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // 下面这行是实现水平居中，drawText对应传入bounds.centerX()
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Both lines move radius/4 from the shared baseline. With radius 100 the text size is 33,
        // the label sits 25 px above and the percentage 25 px below.
        canvas.drawText("立即加入", bounds.centerX(), baseline-(radius/2/2), textPaint);
        canvas.drawText(percentageResult, bounds.centerX(), baseline+(radius/2/2), textPaint);
    }

    private void drawPlan(Canvas canvas) {
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
        paint.setColor(Color.parseColor(cRed)); // 设置圆环的颜色
        // With 20 of 100 the arc sweeps 72 degrees clockwise from -90, the top.
        canvas.drawArc(oval, -90, (float) (360*(currentValue/maxValue)), false, paint);
    }

    private void initSize() {
        centre = getWidth() / 2; // 获取圆心的x坐标
        // For example, a 200 px view with a 10 px stroke gives (200-10)/2 = 95, so the stroke's
        // outer edge lands on the view edge.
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
        // UNSPECIFIED width takes the height limit when there is one, else the width size; the
        // height always follows the width.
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
        // The value is only read at the next onDraw, since nothing here triggers one.
        this.currentValue = currentValue;
    }
}

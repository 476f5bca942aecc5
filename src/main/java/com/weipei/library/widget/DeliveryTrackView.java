/*
 * Draws a horizontal track: a grey line across the view, a coloured segment from the left up to
 * the current fraction, and a filled dot at the segment's end. The height defaults to 16dp when
 * the parent allows it.
 */
package com.weipei.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 配送进度条：灰色轨道，已完成部分着色，末端画一个圆点
 */
public class DeliveryTrackView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double mPercentage;
    private int mProgressColor = 0xFF2D8CF0;

    public DeliveryTrackView(Context context) {
        super(context);
    }

    public DeliveryTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressPercentage(double percentage) {
        // Clamps to the range 0 to 1, so 1.3 becomes 1 and -0.2 becomes 0, then redraws.
        mPercentage = Math.max(0, Math.min(1, percentage));
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 16dp unless the parent demands an exact size or allows less.
        int height = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything scales from the height. With width 200 and height 32, the radius is 16, the
        // line width 8, and the track runs from 16 to 184. At 0.5 the dot sits at 16 + 168 × 0.5 =
        // 100 with radius 14.4. Insetting by the radius keeps the caps and the dot inside the
        // view.
        float radius = getHeight() / 2f;
        float lineWidth = radius / 2;
        float left = radius;
        float right = getWidth() - radius;
        float progress = left + (float) ((right - left) * mPercentage);
        mPaint.setStrokeWidth(lineWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The track is drawn before the progress so the coloured part lies on top; the shared
        // paint's colour is reset on every draw.
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawLine(left, radius, right, radius, mPaint);
        mPaint.setColor(mProgressColor);
        canvas.drawLine(left, radius, progress, radius, mPaint);
        canvas.drawCircle(progress, radius, radius * 0.9f, mPaint);
    }
}

/*
 * Extends ScrollView so that a downward drag with the content already at the top scales up the
 * descendant view with the set id, pivoting on its top centre. The scale grows with half the drag
 * distance relative to the view's height. Lifting or cancelling the touch animates it back to
 * normal size over 200ms. Without a matching view, touches go straight to ScrollView.
 */
package com.weipei.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 在顶部继续下拉时放大指定的头部视图，松手后复原
 */
public class DropZoomScrollView extends ScrollView {
    /**
     * Until an id is set, the lookup finds no view, because findViewById returns null for NO_ID.
     */
    private int mZoomViewId = View.NO_ID;
    /**
     * -1 means no start point. The start is taken at the first move seen at the top, not on DOWN,
     * so a drag that reaches the top part-way zooms from that moment.
     */
    private float mStartY = -1;
    private boolean mZooming;

    public DropZoomScrollView(Context context) {
        super(context);
    }

    public DropZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropZoomView(int viewId) {
        mZoomViewId = viewId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View zoomView = findViewById(mZoomViewId);
        if (zoomView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() == 0) {
                    if (mStartY < 0) {
                        mStartY = ev.getY();
                    }
                    // Halving damps the drag. For a 300px-high view and a 120px finger travel,
                    // distance is 60 and the scale is 1 + 60/300 = 1.2.
                    float distance = (ev.getY() - mStartY) / 2;
                    if (distance > 0) {
                        // The max with 1 avoids dividing by zero before the view has been laid
                        // out.
                        float scale = 1 + distance / Math.max(1, zoomView.getHeight());
                        zoomView.setPivotX(zoomView.getWidth() / 2f);
                        zoomView.setPivotY(0);
                        zoomView.setScaleX(scale);
                        zoomView.setScaleY(scale);
                        mZooming = true;
                        // Consuming the move stops ScrollView from also handling it while zooming.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the start so the next gesture measures from its own first move at the
                // top.
                mStartY = -1;
                if (mZooming) {
                    mZooming = false;
                    zoomView.animate().scaleX(1).scaleY(1).setDuration(200).start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}

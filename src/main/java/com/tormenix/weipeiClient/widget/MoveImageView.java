/*
 * An ImageView the user can drag within a rectangle from 0,0 to screenX,screenY. A touch that
 * never passes the touch slop counts as a click. Set the bounds with setScreenX and setScreenY
 * before setLocation or a drag, since both read them.
 */
package com.tormenix.weipeiclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可以拖动的ImageView，没有拖动时当作点击
 */
public class MoveImageView extends ImageView {
    // 可移动的右边界
    private int screenX;
    // 可移动的下边界
    private int screenY;
    private float lastX;
    private float lastY;
    private boolean isMoved;
    private int touchSlop;

    public MoveImageView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScreenX(int screenX) {
        this.screenX = screenX;
    }

    public void setScreenY(int screenY) {
        this.screenY = screenY;
    }

    /**
     * 初始位置：右下角
     */
    public void setLocation(int viewW, int viewH) {
        // Places the view's top-left corner one view size in from the bounds; for example, bounds
        // of 1080 by 1920 with a 150 by 150 view give 930, 1770.
        setX(screenX - viewW);
        setY(screenY - viewH);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // Small jitter before the first real move is ignored; once the view has moved,
                // every later move follows the finger.
                if (!isMoved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    break;
                }
                isMoved = true;
                // Clamped so the view stays fully inside the bounds: with width 150 and screenX
                // 1080, x stays between 0 and 930.
                setX(Math.max(0, Math.min(getX() + dx, screenX - getWidth())));
                setY(Math.max(0, Math.min(getY() + dy, screenY - getHeight())));
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (!isMoved) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Returns true for every event, so this view receives the rest of the gesture.
        return true;
    }
}

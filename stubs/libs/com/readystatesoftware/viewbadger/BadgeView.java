// Stand-in for android-viewbadger: a red badge laid over a target view, which it wraps in a FrameLayout.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int mBadgePosition = POSITION_TOP_RIGHT;
    /**
     * This starts at 0 here, while the library's badge margin starts at 5dp.
     */
    private int mBadgeMargin;

    public BadgeView(Context context, View target) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        // This is a solid red, while the library's default badge colour is a partly transparent
        // red.
        background.setColor(Color.RED);
        background.setCornerRadius(100);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setVisibility(View.GONE);
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            parent.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setBadgePosition(int position) {
        mBadgePosition = position;
        setLayoutParams(getLayoutParams());
    }

    public void setBadgeMargin(int margin) {
        mBadgeMargin = margin;
        setLayoutParams(getLayoutParams());
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 保留宽高，按角标位置换成 FrameLayout 的布局参数
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return;
        }
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(params.width, params.height);
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                frameParams.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                frameParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                frameParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                frameParams.gravity = Gravity.CENTER;
                break;
            default:
                frameParams.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        // Every side gets the same margin whatever the position, even when centred; the library
        // sets it only on the two sides of the chosen corner and none when centred.
        frameParams.setMargins(mBadgeMargin, mBadgeMargin, mBadgeMargin, mBadgeMargin);
        super.setLayoutParams(frameParams);
    }
}

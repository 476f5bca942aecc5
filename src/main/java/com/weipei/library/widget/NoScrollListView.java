/*
 * Measures this ListView to the full height of all its rows, for use inside a scrolling parent.
 * While attached, it checks after every view-tree scroll change whether its last row is entirely
 * visible on screen. When it is, the load listener fires once for the current item count.
 */
package com.weipei.library.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

/**
 * 在 ScrollView 中完整展开的列表；最后一行完全露出时通知加载更多
 */
public class NoScrollListView extends ListView {
    private PullToRefreshListView.OnLoadListener mLoadListener;
    private final Rect mVisibleRect = new Rect();
    /**
     * Item count at the last load call, or -1 when re-armed. Appending items changes the count, so
     * a later full reveal fires again, while repeated scrolls over the same data do not.
     */
    private int mLoadFiredCount = -1;

    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // All rows are laid out at full height, so this only tests that the last item is among
            // the children; a missing listener or an empty list re-arms instead.
            if (mLoadListener == null || getCount() == 0 || getLastVisiblePosition() != getCount() - 1) {
                mLoadFiredCount = -1;
                return;
            }
            View last = getChildAt(getChildCount() - 1);
            // The global visible rect is clipped by ancestors such as the enclosing scroll view,
            // so the last row counts only when its whole height is on screen.
            if (last != null && last.getGlobalVisibleRect(mVisibleRect) && mVisibleRect.height() >= last.getHeight()) {
                if (mLoadFiredCount != getCount()) {
                    mLoadFiredCount = getCount();
                    mLoadListener.onLoad();
                }
            } else {
                mLoadFiredCount = -1;
            }
        }
    };

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonLoadListener(PullToRefreshListView.OnLoadListener listener) {
        mLoadListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec. AT_MOST with it lets
        // ListView measure every row and report their total height instead of a scrolling window.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer belongs to the whole view tree, so the watcher runs on scrolls anywhere in
        // the window; it is removed on detach.
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        super.onDetachedFromWindow();
    }
}

/*
 * Extends ListView with pull-to-refresh and load-more. A zero-height TextView is added as the
 * first header. Dragging down from the top grows it to half the drag distance, and passing 50dp
 * moves the state from PULL to RELEASE. Letting go in RELEASE enters REFRESHING, holds the header
 * at 50dp and calls onRefresh, until the caller calls onRefreshComplete. As its own scroll
 * listener, the list calls the hide listener when a touch scroll begins and the load listener when
 * scrolling stops with the last item visible.
 */
package com.weipei.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的列表。下拉头部是列表的第一个头部
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Called when the user starts a touch scroll, for example to close the keyboard.
     */
    public interface HideSoftInputListener {
        void hide();
    }

    /**
     * DONE means the header is collapsed, PULL and RELEASE mark a drag below or past the
     * threshold, and REFRESHING lasts until onRefreshComplete.
     */
    private static final int DONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private TextView mHeaderView;
    /**
     * Pull threshold in pixels, also the header height held during a refresh.
     */
    private int mHeaderHeight;
    private int mState = DONE;
    /**
     * -1 means no drag start has been recorded for the current gesture.
     */
    private float mStartY = -1;

    private OnRefreshListener mRefreshListener;
    private OnLoadListener mLoadListener;
    private HideSoftInputListener mHideListener;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        // Zero height keeps the header hidden until pulled; it is added as non-selectable.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);
        // The list is its own scroll listener; a caller's later setOnScrollListener would replace
        // it, ending the keyboard and load-more callbacks.
        setOnScrollListener(this);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setonLoadListener(OnLoadListener listener) {
        mLoadListener = listener;
    }

    public void setHideListener(HideSoftInputListener listener) {
        mHideListener = listener;
    }

    /**
     * Callers must call this once a refresh ends: while REFRESHING, moves are ignored, so no new
     * pull can start.
     */
    public void onRefreshComplete() {
        mState = DONE;
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded only when the list is at the top at touch-down.
                mStartY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Without a refresh listener no pull is tracked; the list just scrolls.
                if (mRefreshListener == null || mState == REFRESHING) {
                    break;
                }
                // If the list reaches the top during the drag, the pull measures from that point.
                if (mStartY < 0 && isAtTop()) {
                    mStartY = ev.getY();
                }
                if (mStartY >= 0) {
                    // Halved drag. At density 2 the threshold is 100px: a 150px finger travel
                    // gives 75, which is PULL, and a 220px travel gives 110, which is RELEASE.
                    int distance = (int) ((ev.getY() - mStartY) / 2);
                    if (distance > 0) {
                        setHeaderHeight(distance);
                        mState = distance >= mHeaderHeight ? RELEASE : PULL;
                        mHeaderView.setText(mState == RELEASE ? "松开刷新" : "下拉刷新");
                    } else if (mState != DONE) {
                        onRefreshComplete();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release past the threshold starts a refresh; a shorter pull just
                // collapses.
                if (mState == RELEASE) {
                    mState = REFRESHING;
                    setHeaderHeight(mHeaderHeight);
                    mHeaderView.setText("正在刷新...");
                    mRefreshListener.onRefresh();
                } else if (mState == PULL) {
                    onRefreshComplete();
                }
                mStartY = -1;
                break;
            default:
                break;
        }
        // Events always reach ListView as well, so the list keeps scrolling normally.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && mHideListener != null) {
            mHideListener.hide();
        }
        if (scrollState == SCROLL_STATE_IDLE && mLoadListener != null
                && getLastVisiblePosition() == getCount() - 1) {
            mLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private boolean isAtTop() {
        // At the top means the first position is showing and its top edge is not above the list;
        // an empty list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.height = height;
        mHeaderView.setLayoutParams(params);
    }
}

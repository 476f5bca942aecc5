/*
 * Builds an ad carousel: a ViewPager over caller-supplied image views, with a row of dots in the
 * bottom-right corner. setData copies both lists, wires a click listener on each view, builds one
 * dot per info and installs an adapter over the views. When there are exactly two more views than
 * infos, the list is padded. Page positions are then mapped to info indexes, and settling on an
 * extra end page jumps without animation to the real page it mirrors. Wheel mode runs a Handler
 * task that advances one page every mTime milliseconds until it is switched off or the view
 * detaches.
 */
package com.weipei.library.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weipei.library.entity.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播。循环时图片列表首尾各多一张（C,A,B,C,A），翻到两端时跳到对应的真实页
 */
public class ADViewPager extends FrameLayout {

    /**
     * Receives the info for the clicked page, the raw pager position of the view (not the info
     * index), and the clicked view.
     */
    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }

    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    /**
     * Pages shown by the pager; in padded mode this list holds exactly mInfos.size() + 2 entries.
     */
    private List<RoundImageView> mViews = new ArrayList<RoundImageView>();
    private List<ADInfo> mInfos = new ArrayList<ADInfo>();
    private ImageCycleViewListener mListener;
    private boolean mCycle;
    private boolean mWheel;
    /**
     * Delay in milliseconds between automatic advances. The task reads it each time it reposts, so
     * a new value takes effect from the next scheduled step.
     */
    private int mTime = 5000;
    private final Handler mHandler = new Handler();

    /**
     * Each run moves one page forward and reschedules itself, so only one chain runs while
     * setWheel clears pending runs before posting. Nothing moves with fewer than two pages. On the
     * last padded page the idle jump then returns the pager to page 1.
     */
    private final Runnable mWheelTask = new Runnable() {
        @Override
        public void run() {
            if (mWheel && mViews.size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                mHandler.postDelayed(this, mTime);
            }
        }
    };

    public ADViewPager(Context context) {
        this(context, null);
    }

    public ADViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        // The indicator gets 6dp padding on every side, and the pager fills the whole frame
        // beneath it.
        int padding = dp(6);
        mIndicator.setPadding(padding, padding, padding, padding);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the page to its info index, so the extra end pages light the dot of the
                // real page they mirror.
                selectIndicator(infoIndex(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Waits for IDLE so the jump never cuts a running scroll short. With 3 infos and 5
                // views (C,A,B,C,A), settling on position 0 jumps to 3 (the real C) and settling
                // on position 4 jumps to 1 (the real A). Animation is off so the swap is not
                // visible.
                if (state == ViewPager.SCROLL_STATE_IDLE && isPadded()) {
                    int current = mViewPager.getCurrentItem();
                    if (current == 0) {
                        mViewPager.setCurrentItem(mInfos.size(), false);
                    } else if (current == mViews.size() - 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public void setData(List<RoundImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
        // Both lists are copied, so later changes to the caller's lists do not reach the pager;
        // the view objects themselves stay shared.
        mViews = new ArrayList<RoundImageView>(views);
        mInfos = new ArrayList<ADInfo>(infos);
        mListener = listener;
        for (int i = 0; i < mViews.size(); i++) {
            final int position = i;
            mViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = infoIndex(position);
                    // Without padding, infoIndex returns the position unchanged, so this bound
                    // check keeps a view with no matching info from reaching the listener.
                    if (mListener != null && index >= 0 && index < mInfos.size()) {
                        mListener.onImageClick(mInfos.get(index), position, v);
                    }
                }
            });
        }
        // Dots are rebuilt on every setData call; they get their drawables only from
        // selectIndicator.
        mIndicator.removeAllViews();
        for (int i = 0; i < mInfos.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            mIndicator.addView(dot, params);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViews.get(position);
                // A view can have only one parent, and addView throws if it is still attached
                // elsewhere, such as in a pager from an earlier setData.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Padded data starts on position 1, the first real page; otherwise it starts on position
        // 0.
        int first = isPadded() ? 1 : 0;
        mViewPager.setCurrentItem(first, false);
        selectIndicator(infoIndex(first));
    }

    public boolean isCycle() {
        return mCycle;
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public void setWheel(boolean wheel) {
        mWheel = wheel;
        // Removing pending runs first keeps repeated setWheel(true) calls from starting parallel
        // chains that would speed up the rotation.
        mHandler.removeCallbacks(mWheelTask);
        if (wheel) {
            mHandler.postDelayed(mWheelTask, mTime);
        }
    }

    public void setTime(int time) {
        mTime = time;
    }

    public void setIndicatorCenter() {
        LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mIndicator.setLayoutParams(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the rotation when the view leaves the window; only another setWheel(true) call
        // starts it again.
        mHandler.removeCallbacks(mWheelTask);
        super.onDetachedFromWindow();
    }

    private boolean isPadded() {
        // Padding requires at least one info and exactly two extra views; any other ratio is
        // treated as a plain one-to-one list.
        return mInfos.size() > 0 && mViews.size() == mInfos.size() + 2;
    }

    private int infoIndex(int position) {
        if (!isPadded()) {
            return position;
        }
        // Shifts by one and wraps. With 3 infos, position 0 gives (0-1+3)%3 = 2, position 1 gives
        // 0, and position 4 gives 6%3 = 0.
        return (position - 1 + mInfos.size()) % mInfos.size();
    }

    private void selectIndicator(int index) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // Every dot gets a fresh oval each call: opaque white for the selected index,
            // half-transparent white for the rest. An index outside the range leaves every dot
            // dim.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? 0xFFFFFFFF : 0x80FFFFFF);
            ((ImageView) mIndicator.getChildAt(i)).setImageDrawable(dot);
        }
    }

    private int dp(int dp) {
        // Converts dp to pixels, rounding to nearest: at density 1.5, dp(7) = (int)(10.5 + 0.5) =
        // 11.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

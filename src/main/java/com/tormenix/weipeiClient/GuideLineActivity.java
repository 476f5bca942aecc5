/*
 * Shows a swipeable guide made of four full-screen images, with a row of dot indicators that
 * highlights the current page. onCreate fills the image list and adapter first, then sets the
 * layout and binds views, then inflates one page per image and one dot per image, so page views
 * and dots share the same index. A confirm button on the last page records in preferences that the
 * guide was seen and finishes with RESULT_OK. Back needs a second press within five seconds to
 * exit the whole app; a delayed Handler message closes that window.
 */
package com.tormenix.weipeiclient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.weipei.library.utils.AppManager;
import com.weipei.library.utils.DisplayUtils;
import com.weipei.library.utils.Preference;
import com.tormenix.weipeiclient.baseOld.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideLineActivity extends BaseActivity {

    @Bind(R.id.li_icon_count)
    LinearLayout liIconCount;
    @Bind(R.id.vp_count)
    ViewPager vpCoiunt;
    private LayoutInflater mInflater;
    //图片集合
    private final List<View> mViews = new ArrayList<>();
    private final List<Integer> mGuideResources = new ArrayList<>();
    private GuideLineAdapter mAdapter;
    //表示哪个圆点高亮
    private int mSelectPosition = 0;
    /**
     * Currently highlighted dot, kept so it can be reset to the plain icon when another page is
     * selected.
     */
    private ImageView mSelectView;
    //再按一次back退出程序
    private static final int MSG_PRESSED_BACK_ONCE = 1001;
    //返回键 按过一次
    private boolean mIsBackPressedOnce;
    /**
     * Receives the delayed MSG_PRESSED_BACK_ONCE message and clears the flag, so a later back
     * press starts the two-press sequence again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PRESSED_BACK_ONCE) {
                mIsBackPressedOnce = false;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which loops over mGuideResources and uses mInflater. Views are
        // bound only after setContentView, because ButterKnife looks them up in the set layout.
        initData();
        setContentView(R.layout.activity_guide_line);
        ButterKnife.bind(this);
        initView();
    }

    private void initData() {
        mInflater = LayoutInflater.from(this);
        mAdapter = new GuideLineAdapter();
        initGuideResources();
    }

    /**
     * 初始化图片集合
     */
    private void initGuideResources() {
        mGuideResources.add(R.drawable.guide1);
        mGuideResources.add(R.drawable.guide2);
        mGuideResources.add(R.drawable.guide3);
        mGuideResources.add(R.drawable.guide4);
    }

    private void initView() {
        for (int i = 0; i < mGuideResources.size(); i++) {
            View view = mInflater.inflate(R.layout.guide_image_view, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_browser_image);
            imageView.setImageResource(mGuideResources.get(i));
            ImageButton ib = (ImageButton) view.findViewById(R.id.ib_confirm);
            // Only the final page shows the confirm button. With four images, that is the page
            // where i == 3.
            if (i == mGuideResources.size() - 1) {
                ib.setVisibility(View.VISIBLE);
            } else {
                ib.setVisibility(View.GONE);
            }
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The result is set before finish so the launching activity receives
                    // RESULT_OK. The two preference writes store false under the show-guide key
                    // and 1 as the guide version.
                    setResult(RESULT_OK);
                    //不弹出提示
                    Preference.putBoolean("key_is_need_to_show_guide", false);
                    //记录是哪个版本的shoguide
                    Preference.putInt("key_guide_line_version", 1);
                    finish();
                }
            });
            mViews.add(view);
        }
        // The dots are created before the adapter and listener are attached, so onPageSelected can
        // look up the dot for any position.
        initCountIcons();
        vpCoiunt.setAdapter(mAdapter);
        vpCoiunt.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A repeated selection of the current page changes nothing.
                if (mSelectPosition != position) {
                    //改变原高亮小圆点
                    if (mSelectView != null) {
                        mSelectView.setImageResource(R.drawable.circle_icon);
                    }
                    // Relies on dot child index matching page index, as built by initCountIcons.
                    ImageView iv = (ImageView) liIconCount.getChildAt(position);
                    iv.setImageResource(R.drawable.circle_icon_highlight);
                    mSelectView = iv;
                    mSelectPosition = position;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 生成底部圆点icon
     */
    private void initCountIcons() {
        for (int i = 0; i < mGuideResources.size(); i++) {
            ImageView iv = new ImageView(this);
            // Only the dot at mSelectPosition (0 at start) is highlighted and remembered in
            // mSelectView, so the first page change can reset it.
            if (i == mSelectPosition) {
                iv.setImageResource(R.drawable.circle_icon_highlight);
                mSelectView = iv;
            } else {
                iv.setImageResource(R.drawable.circle_icon);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 10dp right margin spaces the dots. These params are the ones passed to addView
            // below.
            params.setMargins(0, 0, DisplayUtils.dp2pix(this, 10), 0);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            liIconCount.addView(iv, params);
        }
    }

    @Override
    public void onBackPressed() {
        // The second press inside the window cancels the pending reset and exits the whole app
        // through AppManager.
        if (mIsBackPressedOnce) {
            mHandler.removeMessages(MSG_PRESSED_BACK_ONCE);
            AppManager.getAppManager().appExit(GuideLineActivity.this);// 结束整个应用程序
        } else {
            Toast toast = Toast.makeText(GuideLineActivity.this, "再按一次返回键将退出应用", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            // The pending reset is removed before a new one is scheduled, so the window always
            // runs 5000 ms from the latest first press. For example, a press at 0 s then another
            // at 3 s exits, but a second press at 6 s only shows the toast again.
            mIsBackPressedOnce = true;
            mHandler.removeMessages(MSG_PRESSED_BACK_ONCE);
            mHandler.sendEmptyMessageDelayed(MSG_PRESSED_BACK_ONCE, 5000);
        }
    }

    /**
     * 顶部大图适配器
     */
    private class GuideLineAdapter extends PagerAdapter {

        /**
         * Pages come from the prebuilt mViews list, so getCount must equal its size. Both lists
         * are sized by mGuideResources.
         */
        @Override
        public int getCount() {
            return mGuideResources.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cached view is added to the pager and returned as its own key.
            container.addView(mViews.get(position), 0);
            return mViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the same cached instance be added again when the page
            // returns.
            container.removeView(mViews.get(position));
        }
    }
}

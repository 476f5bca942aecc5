/*
 * Shows the user's vouchers in two swipeable tabs, unused first and used second. The pager adapter
 * creates the page fragments and takes its tab count and titles from PAGE_TITLES. The tab layout
 * mirrors the pager.
 */
package com.tormenix.weipeiclient.voucher;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.baseOld.BaseActivity;
import com.tormenix.weipeiclient.voucher.fragment.UnusedFragment;
import com.tormenix.weipeiclient.voucher.fragment.UsedFragment;

/**
 * 我的代金券：未使用和已使用两页
 */
public class MyVoucherActivity extends BaseActivity {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tl_voucher)
    TabLayout tlVoucher;
    @Bind(R.id.vp_voucher)
    ViewPager vpVoucher;

    /**
     * Order matters: index 0 must name the page that getItem builds for position 0.
     */
    private static final String[] PAGE_TITLES = {"未使用", "已使用"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_voucher);
        ButterKnife.bind(this);
        tvTitle.setText("我的代金券");
        vpVoucher.setAdapter(new VoucherPagerAdapter(getSupportFragmentManager()));
        // Called after setAdapter, so the tab layout can read the page count and titles from the
        // adapter.
        tlVoucher.setupWithViewPager(vpVoucher);
    }

    private class VoucherPagerAdapter extends FragmentPagerAdapter {

        public VoucherPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new UnusedFragment();
            }
            // Any position other than 0 gets the used page; with two titles, that is only position
            // 1.
            return new UsedFragment();
        }

        @Override
        public int getCount() {
            return PAGE_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return PAGE_TITLES[position];
        }
    }
}

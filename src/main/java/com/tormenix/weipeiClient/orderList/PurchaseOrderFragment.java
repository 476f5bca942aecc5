/*
 * Shows a two-tab screen whose pager holds the purchase order list and the logistics page.
 * onCreateView inflates the layout and lets ButterKnife fill the tab and pager fields. It then
 * gives the pager an adapter built on the child fragment manager, ties the tabs to the pager, and
 * posts a LogisticsEvent whenever the logistics tab is selected. LOGISTICS_PAGE is shared by the
 * adapter and the listener, so both agree on which index is logistics.
 */
package com.tormenix.weipeiclient.orderList;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.base.BaseFragment;
import com.tormenix.weipeiclient.event.LogisticsEvent;
import com.tormenix.weipeiclient.logistics.LogisticsFragment;

import de.greenrobot.event.EventBus;

/**
 * 采购单页：采购单和物流两页
 */
public class PurchaseOrderFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Index of the logistics tab; it must match the position of its title in PAGE_TITLES.
     */
    private static final int LOGISTICS_PAGE = 1;

    @Bind(R.id.tb_purchase_order)
    TabLayout tbPurchaseOrder;
    @Bind(R.id.vp_purchase_order)
    ViewPager vpPurchaseOrder;

    public static PurchaseOrderFragment newInstance(String param1, String param2) {
        PurchaseOrderFragment fragment = new PurchaseOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_order, null);
        // Must run before the fields below are used, since this call is what sets them.
        ButterKnife.bind(this, view);

        vpPurchaseOrder.setAdapter(new PurchaseOrderPagerAdapter(getChildFragmentManager()));
        // The tabs take their labels from getPageTitle, so the adapter has to be set first.
        tbPurchaseOrder.setupWithViewPager(vpPurchaseOrder);
        // The event is posted on every switch to the logistics tab, not just the first.
        vpPurchaseOrder.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //物流页只在切换过来时加载
                if (position == LOGISTICS_PAGE) {
                    EventBus.getDefault().post(new LogisticsEvent());
                }
            }
        });
        return view;
    }

    private class PurchaseOrderPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two titles make getCount return 2, with index 0 the order list and index 1 logistics.
         */
        private final String[] PAGE_TITLES = new String[]{"采购单", "物流"};

        public PurchaseOrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any other position, which with two pages means 0, gets the order list page.
            if (position == LOGISTICS_PAGE) {
                return LogisticsFragment.newInstance(null, null);
            }
            return OrderListFragment.newInstance(null, null);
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

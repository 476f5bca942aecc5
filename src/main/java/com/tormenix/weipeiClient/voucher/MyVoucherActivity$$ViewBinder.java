package com.tormenix.weipeiclient.voucher;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;

/**
 * ButterKnife binder that assigns the title, tab layout and view pager of MyVoucherActivity from
 * the source by id, and clears the three fields again in unbind.
 */
public class MyVoucherActivity$$ViewBinder<T extends MyVoucherActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids fails during bind instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tl_voucher, "field 'tlVoucher'");
    target.tlVoucher = finder.castView(view, R.id.tl_voucher, "field 'tlVoucher'");
    view = finder.findRequiredView(source, R.id.vp_voucher, "field 'vpVoucher'");
    target.vpVoucher = finder.castView(view, R.id.vp_voucher, "field 'vpVoucher'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tlVoucher = null;
    target.vpVoucher = null;
  }
}

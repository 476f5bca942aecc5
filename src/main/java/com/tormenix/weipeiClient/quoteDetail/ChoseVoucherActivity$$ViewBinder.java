/*
 * Connects the views of ChoseVoucherActivity's inflated layout to the activity's fields and wires
 * three of those views to the activity's click methods. bind looks up each id under source, casts
 * the found view to the field's declared type, and assigns it to target. For li_chose_voucher,
 * li_comprehend_voucher and tv_nonuse_voucher it then attaches a listener that calls
 * choseNormalVoucher, aboutVoucher or nonuseVoucher. unbind sets the same twenty fields back to
 * null. bind must run after the layout is set, because every lookup requires its view to exist.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.weipei.library.widget.NoScrollListView;
import com.tormenix.weipeiclient.R;

/**
 * T is bounded to ChoseVoucherActivity so that the package-private fields and the public click
 * methods can be reached directly on target.
 */
@SuppressWarnings("ALL")
public class ChoseVoucherActivity$$ViewBinder<T extends com.tormenix.weipeiclient.quoteDetail.ChoseVoucherActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object whose view tree is searched, and finder decides how to search it. The
   * single view variable is reused for each lookup, and each listener is attached to the view that
   * was just found.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, and
    // castView fails if the view does not match the field type. A layout missing any of these ids
    // therefore stops binding.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.li_sub_header, "field 'liSubHeader'");
    target.liSubHeader = finder.castView(view, R.id.li_sub_header, "field 'liSubHeader'");
    view = finder.findRequiredView(source, R.id.tv_cash, "field 'tvCash'");
    target.tvCash = finder.castView(view, R.id.tv_cash, "field 'tvCash'");
    view = finder.findRequiredView(source, R.id.tv_shop, "field 'tvShop'");
    target.tvShop = finder.castView(view, R.id.tv_shop, "field 'tvShop'");
    view = finder.findRequiredView(source, R.id.tv_explain, "field 'tvExplain'");
    target.tvExplain = finder.castView(view, R.id.tv_explain, "field 'tvExplain'");
    view = finder.findRequiredView(source, R.id.tv_deadline, "field 'tvDeadline'");
    target.tvDeadline = finder.castView(view, R.id.tv_deadline, "field 'tvDeadline'");
    // The description names both the field and the click method, so a missing view reports both of
    // the things that depend on it.
    view = finder.findRequiredView(source, R.id.li_chose_voucher, "field 'liVoucher' and method 'choseNormalVoucher'");
    target.liVoucher = finder.castView(view, R.id.li_chose_voucher, "field 'liVoucher'");
    // ButterKnife's debouncing listener filters rapid repeat clicks before doClick runs. doClick
    // ignores the clicked view p0 and only calls the target method.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.choseNormalVoucher();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_stamp, "field 'ivStamp'");
    target.ivStamp = finder.castView(view, R.id.iv_stamp, "field 'ivStamp'");
    // The same pattern as above: first the field is bound, then the listener on that view calls
    // aboutVoucher.
    view = finder.findRequiredView(source, R.id.li_comprehend_voucher, "field 'liComprehendVoucher' and method 'aboutVoucher'");
    target.liComprehendVoucher = finder.castView(view, R.id.li_comprehend_voucher, "field 'liComprehendVoucher'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.aboutVoucher();
        }
      });
    view = finder.findRequiredView(source, R.id.li_general, "field 'liGeneral'");
    target.liGeneral = finder.castView(view, R.id.li_general, "field 'liGeneral'");
    view = finder.findRequiredView(source, R.id.lv_voucher, "field 'lvVoucher'");
    target.lvVoucher = finder.castView(view, R.id.lv_voucher, "field 'lvVoucher'");
    // This is the third and last view with a click handler. A click calls nonuseVoucher.
    view = finder.findRequiredView(source, R.id.tv_nonuse_voucher, "field 'tvNonuseVoucher' and method 'nonuseVoucher'");
    target.tvNonuseVoucher = finder.castView(view, R.id.tv_nonuse_voucher, "field 'tvNonuseVoucher'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.nonuseVoucher();
        }
      });
    view = finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'");
    target.spinKit = finder.castView(view, R.id.spin_kit, "field 'spinKit'");
    view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
    target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.iv_empty, "field 'ivEmpty'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    // The field name does not follow the id here: liEmptyView holds the view with id
    // li_loading_view.
    view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liEmptyView'");
    target.liEmptyView = finder.castView(view, R.id.li_loading_view, "field 'liEmptyView'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
  }

  /**
   * Clears each field that bind assigned so the activity no longer holds those views. Only the
   * fields are touched; the views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.liSubHeader = null;
    target.tvCash = null;
    target.tvShop = null;
    target.tvExplain = null;
    target.tvDeadline = null;
    target.liVoucher = null;
    target.ivStamp = null;
    target.liComprehendVoucher = null;
    target.liGeneral = null;
    target.lvVoucher = null;
    target.tvNonuseVoucher = null;
    target.spinKit = null;
    target.liLoading = null;
    target.ivEmpty = null;
    target.tvEmpty = null;
    target.liEmpty = null;
    target.liEmptyView = null;
    target.scrollView = null;
  }
}

/*
 * Connects the exchange-voucher screen's views to the activity's fields by resource id, and routes
 * clicks on the submit button to the activity's submit method. bind fills ten fields in turn, each
 * with a required lookup followed by a cast, and unbind sets the same ten fields back to null.
 * bind needs the layout to be inflated first, because a required lookup throws when the id is
 * missing from it.
 */
package com.tormenix.weipeiclient.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.widget.ProgressButton;

public class ExchangeVoucherActivity$$ViewBinder<T extends ExchangeVoucherActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string is used only in the error thrown if that view is missing or has the
   * wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_credit_icon, "field 'ivCreditIcon'");
    target.ivCreditIcon = finder.castView(view, R.id.iv_credit_icon, "field 'ivCreditIcon'");
    view = finder.findRequiredView(source, R.id.iv_exchange_icon, "field 'ivExchangeIcon'");
    target.ivExchangeIcon = finder.castView(view, R.id.iv_exchange_icon, "field 'ivExchangeIcon'");
    view = finder.findRequiredView(source, R.id.tv_cash, "field 'tvCash'");
    target.tvCash = finder.castView(view, R.id.tv_cash, "field 'tvCash'");
    view = finder.findRequiredView(source, R.id.tv_shop, "field 'tvShop'");
    target.tvShop = finder.castView(view, R.id.tv_shop, "field 'tvShop'");
    view = finder.findRequiredView(source, R.id.tv_explain, "field 'tvExplain'");
    target.tvExplain = finder.castView(view, R.id.tv_explain, "field 'tvExplain'");
    view = finder.findRequiredView(source, R.id.tv_deadline, "field 'tvDeadline'");
    target.tvDeadline = finder.castView(view, R.id.tv_deadline, "field 'tvDeadline'");
    view = finder.findRequiredView(source, R.id.iv_stamp, "field 'ivUsed'");
    target.ivUsed = finder.castView(view, R.id.iv_stamp, "field 'ivUsed'");
    // This lookup names both the field and the method, so a missing button reports both bindings.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    // ButterKnife's debouncing listener ignores rapid repeat taps, so a double tap normally sends
    // one exchange request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.li_chose_voucher, "field 'liVoucher'");
    target.liVoucher = finder.castView(view, R.id.li_chose_voucher, "field 'liVoucher'");
  }

  /**
   * Clears exactly the fields bind assigned, so the activity keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.ivCreditIcon = null;
    target.ivExchangeIcon = null;
    target.tvCash = null;
    target.tvShop = null;
    target.tvExplain = null;
    target.tvDeadline = null;
    target.ivUsed = null;
    target.btnSubmit = null;
    target.tvTitle = null;
    target.liVoucher = null;
  }
}

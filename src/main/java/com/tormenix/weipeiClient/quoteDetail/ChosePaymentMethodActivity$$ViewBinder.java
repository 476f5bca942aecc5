/*
 * Connects ChosePaymentMethodActivity's annotated view fields and click handlers to views found in
 * a layout source, and clears those fields again on unbind. bind looks up each id in the source,
 * casts the view to the field's type and stores it on the target. The four clickable rows and the
 * submit button also get a debouncing listener that passes the clicked view to the matching target
 * method. unbind only nulls the sixteen fields. bind must run after the target's layout holds
 * every listed id.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tormenix.weipeiclient.R;

public class ChosePaymentMethodActivity$$ViewBinder<T extends ChosePaymentMethodActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * One local variable is reused for each lookup. Every id is required, so a missing view makes
   * findRequiredView fail with the quoted description rather than leave a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_online, "field 'tvOnline'");
    target.tvOnline = finder.castView(view, R.id.tv_online, "field 'tvOnline'");
    view = finder.findRequiredView(source, R.id.iv_chose_online, "field 'ivChoseOnline'");
    target.ivChoseOnline = finder.castView(view, R.id.iv_chose_online, "field 'ivChoseOnline'");
    view = finder.findRequiredView(source, R.id.li_online, "field 'liOnline' and method 'choseOnline'");
    target.liOnline = finder.castView(view, R.id.li_online, "field 'liOnline'");
    // The listener captures target, so later clicks keep calling choseOnline on this activity. The
    // debouncing listener drops further taps, on this or any other debouncing listener, until the
    // main thread runs its queued re-enable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.choseOnline(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.li_view_interval, "field 'liViewInterval'");
    target.liViewInterval = finder.castView(view, R.id.li_view_interval, "field 'liViewInterval'");
    view = finder.findRequiredView(source, R.id.tv_logistics, "field 'tvLogistics'");
    target.tvLogistics = finder.castView(view, R.id.tv_logistics, "field 'tvLogistics'");
    view = finder.findRequiredView(source, R.id.iv_chose_logistics, "field 'ivChoseLogistics'");
    target.ivChoseLogistics = finder.castView(view, R.id.iv_chose_logistics, "field 'ivChoseLogistics'");
    view = finder.findRequiredView(source, R.id.li_logistics, "field 'liLogistics' and method 'choseLogistics'");
    target.liLogistics = finder.castView(view, R.id.li_logistics, "field 'liLogistics'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.choseLogistics(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_spot_payment, "field 'tvSpotPayment'");
    target.tvSpotPayment = finder.castView(view, R.id.tv_spot_payment, "field 'tvSpotPayment'");
    view = finder.findRequiredView(source, R.id.iv_chose_spot_payment, "field 'ivChoseSpotPayment'");
    target.ivChoseSpotPayment = finder.castView(view, R.id.iv_chose_spot_payment, "field 'ivChoseSpotPayment'");
    view = finder.findRequiredView(source, R.id.li_spot_payment, "field 'liSpotPayment' and method 'choseSpotPayment'");
    target.liSpotPayment = finder.castView(view, R.id.li_spot_payment, "field 'liSpotPayment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.choseSpotPayment(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_monthly, "field 'tvMonthly'");
    target.tvMonthly = finder.castView(view, R.id.tv_monthly, "field 'tvMonthly'");
    view = finder.findRequiredView(source, R.id.iv_chose_monthly, "field 'ivChoseMonthly'");
    target.ivChoseMonthly = finder.castView(view, R.id.iv_chose_monthly, "field 'ivChoseMonthly'");
    view = finder.findRequiredView(source, R.id.li_monthly, "field 'liMonthly' and method 'choseMonthly'");
    target.liMonthly = finder.castView(view, R.id.li_monthly, "field 'liMonthly'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.choseMonthly(p0);
      }
    });
    // The submit button is cast to the field's ProgressButton type. Its click hands the current
    // choice back through chosePayMethod.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'chosePayMethod'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.chosePayMethod(p0);
      }
    });
    // liOffline is bound last and gets no listener; the activity only changes its visibility.
    view = finder.findRequiredView(source, R.id.li_offline, "field 'liOffline'");
    target.liOffline = finder.castView(view, R.id.li_offline, "field 'liOffline'");
  }

  /**
   * Clears every field bound above so the target stops holding the views. The click listeners set
   * in bind stay attached to those views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvOnline = null;
    target.ivChoseOnline = null;
    target.liOnline = null;
    target.liViewInterval = null;
    target.tvLogistics = null;
    target.ivChoseLogistics = null;
    target.liLogistics = null;
    target.tvSpotPayment = null;
    target.ivChoseSpotPayment = null;
    target.liSpotPayment = null;
    target.tvMonthly = null;
    target.ivChoseMonthly = null;
    target.liMonthly = null;
    target.btnSubmit = null;
    target.liOffline = null;
  }
}

/*
 * Connects the confirm-order screen's views to the activity's fields and to its two click
 * handlers. bind looks up each id in source, and the finder fails when a required view is absent.
 * It casts the view to the field's type and stores it on target. The submit and back views also
 * get listeners that call submitInfo and back. unbind clears the same nineteen fields, so bind
 * must run after the layout holding these ids has been inflated.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tormenix.weipeiclient.R;

/**
 * The bound on T lets this code write the package-visible fields of ConfirmOrderActivity, or of a
 * subclass, directly.
 */
public class ConfirmOrderActivity$$ViewBinder<T extends com.tormenix.weipeiclient.quoteDetail.ConfirmOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each castView call reads it before the next
    // findRequiredView replaces it.
    View view;
    // The quoted text goes into the finder's error message, so a layout without et_order_company
    // stops binding here with a message naming etOrderCompany.
    view = finder.findRequiredView(source, R.id.et_order_company, "field 'etOrderCompany'");
    target.etOrderCompany = finder.castView(view, R.id.et_order_company, "field 'etOrderCompany'");
    view = finder.findRequiredView(source, R.id.et_order_phone_number, "field 'etOrderPhoneNumber'");
    target.etOrderPhoneNumber = finder.castView(view, R.id.et_order_phone_number, "field 'etOrderPhoneNumber'");
    view = finder.findRequiredView(source, R.id.et_order_address, "field 'etOrderAddress'");
    target.etOrderAddress = finder.castView(view, R.id.et_order_address, "field 'etOrderAddress'");
    view = finder.findRequiredView(source, R.id.tv_order_logistics_company, "field 'tvOrderLogisticsCompany'");
    target.tvOrderLogisticsCompany = finder.castView(view, R.id.tv_order_logistics_company, "field 'tvOrderLogisticsCompany'");
    view = finder.findRequiredView(source, R.id.lv_purchase_list, "field 'purchaseList'");
    target.purchaseList = finder.castView(view, R.id.lv_purchase_list, "field 'purchaseList'");
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'tvTotalPrice'");
    target.tvTotalPrice = finder.castView(view, R.id.tv_total_price, "field 'tvTotalPrice'");
    view = finder.findRequiredView(source, R.id.tv_carriage, "field 'carriage'");
    target.carriage = finder.castView(view, R.id.tv_carriage, "field 'carriage'");
    // The description names both a field and a method because this one view fills submitButton and
    // also drives the submitInfo click handler.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'submitButton' and method 'submitInfo'");
    target.submitButton = finder.castView(view, R.id.btn_submit, "field 'submitButton'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier click is still being
    // handled, so a fast double tap on submit reaches submitInfo once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.submitInfo(p0);
        }
      });
    // The field is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.li_write_logistics_company, "field 'liWriteLogisticsCompany'");
    target.liWriteLogisticsCompany = finder.castView(view, R.id.li_write_logistics_company, "field 'liWriteLogisticsCompany'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'back'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    // Same debounced pattern as the submit button; back receives the clicked view.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.back(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rb_urgent, "field 'rbUrgent'");
    target.rbUrgent = finder.castView(view, R.id.rb_urgent, "field 'rbUrgent'");
    view = finder.findRequiredView(source, R.id.rb_not_urgent, "field 'rbNotUrgent'");
    target.rbNotUrgent = finder.castView(view, R.id.rb_not_urgent, "field 'rbNotUrgent'");
    view = finder.findRequiredView(source, R.id.rg_is_urgent, "field 'rgIsUrgent'");
    target.rgIsUrgent = finder.castView(view, R.id.rg_is_urgent, "field 'rgIsUrgent'");
    view = finder.findRequiredView(source, R.id.tv_urgent_prompt, "field 'tvUrgentPrompt'");
    target.tvUrgentPrompt = finder.castView(view, R.id.tv_urgent_prompt, "field 'tvUrgentPrompt'");
    view = finder.findRequiredView(source, R.id.li_chose_shipping, "field 'liChoseShipping'");
    target.liChoseShipping = finder.castView(view, R.id.li_chose_shipping, "field 'liChoseShipping'");
    view = finder.findRequiredView(source, R.id.li_confirm_payment, "field 'liConfirmPayment'");
    target.liConfirmPayment = finder.castView(view, R.id.li_confirm_payment, "field 'liConfirmPayment'");
    view = finder.findRequiredView(source, R.id.li_urgent, "field 'liUrgent'");
    target.liUrgent = finder.castView(view, R.id.li_urgent, "field 'liUrgent'");
  }

  /**
   * Only the fields are cleared here; the listeners set in bind stay attached to their views, and
   * those listeners still capture target.
   */
  @Override
  public void unbind(T target) {
    target.etOrderCompany = null;
    target.etOrderPhoneNumber = null;
    target.etOrderAddress = null;
    target.tvOrderLogisticsCompany = null;
    target.purchaseList = null;
    target.tvTotalPrice = null;
    target.carriage = null;
    target.submitButton = null;
    target.view = null;
    target.liWriteLogisticsCompany = null;
    target.tvBack = null;
    target.tvTitle = null;
    target.rbUrgent = null;
    target.rbNotUrgent = null;
    target.rgIsUrgent = null;
    target.tvUrgentPrompt = null;
    target.liChoseShipping = null;
    target.liConfirmPayment = null;
    target.liUrgent = null;
  }
}

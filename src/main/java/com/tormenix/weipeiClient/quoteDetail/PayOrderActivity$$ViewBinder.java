/*
 * Connects each view field of PayOrderActivity to its layout view by id and attaches click
 * handlers to five rows and buttons. bind finds every view through the finder, casts it to the
 * field's declared type and stores it on the target. The lookups are required, so a layout that
 * lacks any of these ids fails inside bind rather than leaving a null field for later code. unbind
 * later clears the same fields.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.widget.ProgressButton;

/**
 * The T bound lets the same binder fill a PayOrderActivity or any subclass of it, because each
 * field is reached through target.
 */
public class PayOrderActivity$$ViewBinder<T extends com.tormenix.weipeiclient.quoteDetail.PayOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each click listener is attached to the view just
    // found, before the variable moves on to the next id.
    View view;
    // The quoted description goes into the error that findRequiredView raises when the id is
    // missing. It is the only hint of which field failed.
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_carriage, "field 'tvCarriage'");
    target.tvCarriage = finder.castView(view, R.id.tv_carriage, "field 'tvCarriage'");
    view = finder.findRequiredView(source, R.id.tv_cash_coupon, "field 'tvCashCoupon'");
    target.tvCashCoupon = finder.castView(view, R.id.tv_cash_coupon, "field 'tvCashCoupon'");
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'tvTotalPrice'");
    target.tvTotalPrice = finder.castView(view, R.id.tv_total_price, "field 'tvTotalPrice'");
    // The submit button is both a field and a click target, so its description names the field and
    // the method.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'paymentCargoPrice'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores clicks on any debounced view until its posted
        // re-enable runs. A quick double tap on submit therefore calls paymentCargoPrice once.
        @Override
        public void doClick(
          View p0
        ) {
          // The clicked view is passed on unchanged. paymentCargoPrice uses it as the anchor for
          // the payment popup.
          target.paymentCargoPrice(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_cargo_price, "field 'tvCargoPrice'");
    target.tvCargoPrice = finder.castView(view, R.id.tv_cargo_price, "field 'tvCargoPrice'");
    view = finder.findRequiredView(source, R.id.iv_purchase_method, "field 'ivPurchaseMethod'");
    target.ivPurchaseMethod = finder.castView(view, R.id.iv_purchase_method, "field 'ivPurchaseMethod'");
    view = finder.findRequiredView(source, R.id.tv_order_id, "field 'tvOrderId'");
    target.tvOrderId = finder.castView(view, R.id.tv_order_id, "field 'tvOrderId'");
    view = finder.findRequiredView(source, R.id.tv_accessories, "field 'tvAccessories'");
    target.tvAccessories = finder.castView(view, R.id.tv_accessories, "field 'tvAccessories'");
    view = finder.findRequiredView(source, R.id.tv_accessory_count, "field 'tvAccessoryCount'");
    target.tvAccessoryCount = finder.castView(view, R.id.tv_accessory_count, "field 'tvAccessoryCount'");
    view = finder.findRequiredView(source, R.id.tv_shop_name, "field 'tvShopName'");
    target.tvShopName = finder.castView(view, R.id.tv_shop_name, "field 'tvShopName'");
    view = finder.findRequiredView(source, R.id.iv_real_name_certification, "field 'ivRealNameCertification'");
    target.ivRealNameCertification = finder.castView(view, R.id.iv_real_name_certification, "field 'ivRealNameCertification'");
    view = finder.findRequiredView(source, R.id.iv_logistics_certification, "field 'ivLogisticsCertification'");
    target.ivLogisticsCertification = finder.castView(view, R.id.iv_logistics_certification, "field 'ivLogisticsCertification'");
    view = finder.findRequiredView(source, R.id.iv_weipei_certification, "field 'ivWeipeiCertification'");
    target.ivWeipeiCertification = finder.castView(view, R.id.iv_weipei_certification, "field 'ivWeipeiCertification'");
    view = finder.findRequiredView(source, R.id.iv_invoice_certification, "field 'ivInvoiceCertification'");
    target.ivInvoiceCertification = finder.castView(view, R.id.iv_invoice_certification, "field 'ivInvoiceCertification'");
    view = finder.findRequiredView(source, R.id.tv_show_payment_method, "field 'tvShowPaymentMethod'");
    target.tvShowPaymentMethod = finder.castView(view, R.id.tv_show_payment_method, "field 'tvShowPaymentMethod'");
    // The whole payment method row is the click target, so a tap anywhere in the row opens the
    // method chooser.
    view = finder.findRequiredView(source, R.id.li_chose_payment_method, "field 'liChosePaymentMethod' and method 'chosePayMethod'");
    target.liChosePaymentMethod = finder.castView(view, R.id.li_chose_payment_method, "field 'liChosePaymentMethod'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.chosePayMethod(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_chose_payment, "field 'ivChosePayment'");
    target.ivChosePayment = finder.castView(view, R.id.iv_chose_payment, "field 'ivChosePayment'");
    view = finder.findRequiredView(source, R.id.tv_show_cash_coupon, "field 'tvShowCashCoupon'");
    target.tvShowCashCoupon = finder.castView(view, R.id.tv_show_cash_coupon, "field 'tvShowCashCoupon'");
    // The coupon row stays bound even when the activity later makes it unclickable. Its listener
    // simply stops firing in that state.
    view = finder.findRequiredView(source, R.id.li_chose_cash_coupon, "field 'liChoseCashCoupon' and method 'choseCashCoupon'");
    target.liChoseCashCoupon = finder.castView(view, R.id.li_chose_cash_coupon, "field 'liChoseCashCoupon'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.choseCashCoupon(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_chose_voucher, "field 'ivChoseVoucher'");
    target.ivChoseVoucher = finder.castView(view, R.id.iv_chose_voucher, "field 'ivChoseVoucher'");
    view = finder.findRequiredView(source, R.id.tv_show_department, "field 'tvShowDepartment'");
    target.tvShowDepartment = finder.castView(view, R.id.tv_show_department, "field 'tvShowDepartment'");
    view = finder.findRequiredView(source, R.id.li_chose_department, "field 'liChoseDepartment' and method 'choseDepartment'");
    target.liChoseDepartment = finder.castView(view, R.id.li_chose_department, "field 'liChoseDepartment'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.choseDepartment(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_chose_shipping, "field 'ivChoseShipping'");
    target.ivChoseShipping = finder.castView(view, R.id.iv_chose_shipping, "field 'ivChoseShipping'");
    view = finder.findRequiredView(source, R.id.li_view_interval, "field 'liViewInterval'");
    target.liViewInterval = finder.castView(view, R.id.li_view_interval, "field 'liViewInterval'");
    // The check-detail row opens the accessory detail screen through checkDetail.
    view = finder.findRequiredView(source, R.id.li_check_detail, "field 'liCheckDetail' and method 'checkDetail'");
    target.liCheckDetail = finder.castView(view, R.id.li_check_detail, "field 'liCheckDetail'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.checkDetail(p0);
        }
      });
    // This field is bound like the others, but no shown code in the activity reads it.
    view = finder.findRequiredView(source, R.id.textView4, "field 'textView4'");
    target.textView4 = finder.castView(view, R.id.textView4, "field 'textView4'");
    view = finder.findRequiredView(source, R.id.iv_goto_check, "field 'ivGotoCheck'");
    target.ivGotoCheck = finder.castView(view, R.id.iv_goto_check, "field 'ivGotoCheck'");
  }

  /**
   * Nulls every field that bind set so the activity's references to its views can be released.
   * Click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.tvPrice = null;
    target.tvBack = null;
    target.tvTitle = null;
    target.tvCarriage = null;
    target.tvCashCoupon = null;
    target.tvTotalPrice = null;
    target.btnSubmit = null;
    target.tvCargoPrice = null;
    target.ivPurchaseMethod = null;
    target.tvOrderId = null;
    target.tvAccessories = null;
    target.tvAccessoryCount = null;
    target.tvShopName = null;
    target.ivRealNameCertification = null;
    target.ivLogisticsCertification = null;
    target.ivWeipeiCertification = null;
    target.ivInvoiceCertification = null;
    target.tvShowPaymentMethod = null;
    target.liChosePaymentMethod = null;
    target.ivChosePayment = null;
    target.tvShowCashCoupon = null;
    target.liChoseCashCoupon = null;
    target.ivChoseVoucher = null;
    target.tvShowDepartment = null;
    target.liChoseDepartment = null;
    target.ivChoseShipping = null;
    target.liViewInterval = null;
    target.liCheckDetail = null;
    target.textView4 = null;
    target.ivGotoCheck = null;
  }
}

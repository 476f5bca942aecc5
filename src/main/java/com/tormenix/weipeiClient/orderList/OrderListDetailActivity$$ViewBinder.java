/*
 * Binds an activity's layout views to its fields and routes taps on ten of those views to the
 * activity's own handler methods. bind runs once the layout exists in source. For each entry it
 * first finds a required view by resource id. It then casts that view into the matching field of
 * target and, for clickable entries, attaches a debouncing listener that calls back into target.
 * unbind later resets the same 61 fields to null, so target keeps no view references after its
 * views are gone. The two methods share no state of their own; all state lives in target's fields.
 */
package com.tormenix.weipeiclient.orderList;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tormenix.weipeiclient.R;

/**
 * Being generic over T lets a subclass of OrderListDetailActivity reuse this binder unchanged.
 * Each field is written directly on target, so every bound field must be reachable from this
 * package, that is, not private.
 */
public class OrderListDetailActivity$$ViewBinder<T extends OrderListDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Source is the object the finder searches for views, and finder decides how ids are resolved
   * against it. Target and finder are final because the anonymous click listeners below capture
   * target and must still reach it after bind returns.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener must therefore be attached before the
    // next findRequiredView call overwrites view, or it would land on the wrong widget.
    View view;
    // A required lookup fails at bind time rather than leaving a null field. The quoted
    // description names the field, so the failure message says which binding broke when a layout
    // drops this id.
    view = finder.findRequiredView(source, R.id.et_order_company, "field 'etOrderCompany'");
    // The cast target type comes from the field's declared type through generics. A widget of an
    // unexpected class in the layout therefore fails here, named by the same description, instead
    // of later at first use.
    target.etOrderCompany = finder.castView(view, R.id.et_order_company, "field 'etOrderCompany'");
    view = finder.findRequiredView(source, R.id.et_order_phone_number, "field 'etOrderPhoneNumber'");
    target.etOrderPhoneNumber = finder.castView(view, R.id.et_order_phone_number, "field 'etOrderPhoneNumber'");
    view = finder.findRequiredView(source, R.id.iv_call_him, "field 'ivCallHim'");
    target.ivCallHim = finder.castView(view, R.id.iv_call_him, "field 'ivCallHim'");
    view = finder.findRequiredView(source, R.id.et_order_address, "field 'etOrderAddress'");
    target.etOrderAddress = finder.castView(view, R.id.et_order_address, "field 'etOrderAddress'");
    view = finder.findRequiredView(source, R.id.et_order_delivery_method, "field 'etOrderDeliveryMethod'");
    target.etOrderDeliveryMethod = finder.castView(view, R.id.et_order_delivery_method, "field 'etOrderDeliveryMethod'");
    // This field is a plain View, so the found view is stored as is with no cast. A widget of any
    // class under this id is accepted.
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    // The resource id and the field name use different prefixes here, so searching the layout for
    // the field name will not find this widget; change both sides together.
    view = finder.findRequiredView(source, R.id.tv_order_logistics_company, "field 'etOrderLogisticsCompany'");
    target.etOrderLogisticsCompany = finder.castView(view, R.id.tv_order_logistics_company, "field 'etOrderLogisticsCompany'");
    view = finder.findRequiredView(source, R.id.lv_purchase_accessory_list, "field 'lvPurchaseAccessoryList'");
    target.lvPurchaseAccessoryList = finder.castView(view, R.id.lv_purchase_accessory_list, "field 'lvPurchaseAccessoryList'");
    // When a view carries both a field and a handler, the description mentions both. A missing id
    // then reports that the click binding is lost as well as the field.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'pay'");
    // The cast uses a shorter description naming only the field, because a wrong widget class
    // affects the field and not the listener.
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    // A debouncing listener drops a second tap that arrives before the first has been handled. A
    // double tap on submit therefore calls pay once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is handed to pay. Handlers that take a View always receive the widget
        // that was clicked, which here is the same object stored in btnSubmit.
        target.pay(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_repair_shop_avatar, "field 'ivRepairShopAvatar' and method 'repairShopClick'");
    target.ivRepairShopAvatar = finder.castView(view, R.id.iv_repair_shop_avatar, "field 'ivRepairShopAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler takes no argument, so the tapped view is not passed on. Changing
        // repairShopClick's signature means changing this call to match.
        target.repairShopClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_car_name, "field 'tvCarName'");
    target.tvCarName = finder.castView(view, R.id.tv_car_name, "field 'tvCarName'");
    view = finder.findRequiredView(source, R.id.iv_initiator, "field 'ivInitiator'");
    target.ivInitiator = finder.castView(view, R.id.iv_initiator, "field 'ivInitiator'");
    view = finder.findRequiredView(source, R.id.iv_accessory_shop_avatar, "field 'ivAccessoryShopAvatar' and method 'accessoryShopClick'");
    target.ivAccessoryShopAvatar = finder.castView(view, R.id.iv_accessory_shop_avatar, "field 'ivAccessoryShopAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accessoryShopClick();
      }
    });
    // The id names a total price, but the field is tvRealPrice. Whatever the activity writes to
    // tvRealPrice appears in the widget the layout calls the total.
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'tvRealPrice'");
    target.tvRealPrice = finder.castView(view, R.id.tv_total_price, "field 'tvRealPrice'");
    view = finder.findRequiredView(source, R.id.tv_order_number, "field 'tvOrderNumber'");
    target.tvOrderNumber = finder.castView(view, R.id.tv_order_number, "field 'tvOrderNumber'");
    view = finder.findRequiredView(source, R.id.iv_pay_state, "field 'ivPayState'");
    target.ivPayState = finder.castView(view, R.id.iv_pay_state, "field 'ivPayState'");
    view = finder.findRequiredView(source, R.id.tv_pay_state, "field 'tvPayState'");
    target.tvPayState = finder.castView(view, R.id.tv_pay_state, "field 'tvPayState'");
    view = finder.findRequiredView(source, R.id.iv_order_list_method, "field 'ivOrderListMethod'");
    target.ivOrderListMethod = finder.castView(view, R.id.iv_order_list_method, "field 'ivOrderListMethod'");
    view = finder.findRequiredView(source, R.id.tv_order_list_info, "field 'tvOrderListInfo'");
    target.tvOrderListInfo = finder.castView(view, R.id.tv_order_list_info, "field 'tvOrderListInfo'");
    view = finder.findRequiredView(source, R.id.iv_order_list_state, "field 'ivOrderListState'");
    target.ivOrderListState = finder.castView(view, R.id.iv_order_list_state, "field 'ivOrderListState'");
    view = finder.findRequiredView(source, R.id.iv_express_cert, "field 'ivExpressCert'");
    target.ivExpressCert = finder.castView(view, R.id.iv_express_cert, "field 'ivExpressCert'");
    view = finder.findRequiredView(source, R.id.iv_without_send, "field 'ivWithoutSend'");
    target.ivWithoutSend = finder.castView(view, R.id.iv_without_send, "field 'ivWithoutSend'");
    view = finder.findRequiredView(source, R.id.tv_without_send, "field 'tvWithoutSend'");
    target.tvWithoutSend = finder.castView(view, R.id.tv_without_send, "field 'tvWithoutSend'");
    view = finder.findRequiredView(source, R.id.iv_order_delivery_method, "field 'ivOrderDeliveryMethod'");
    target.ivOrderDeliveryMethod = finder.castView(view, R.id.iv_order_delivery_method, "field 'ivOrderDeliveryMethod'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'back'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Tapping the back view calls back with that view; the same debouncing applies, so a quick
        // double tap runs back once.
        target.back(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_order_list_state, "field 'tvOrderListState'");
    target.tvOrderListState = finder.castView(view, R.id.tv_order_list_state, "field 'tvOrderListState'");
    view = finder.findRequiredView(source, R.id.li_payment, "field 'liPayment'");
    target.liPayment = finder.castView(view, R.id.li_payment, "field 'liPayment'");
    view = finder.findRequiredView(source, R.id.li_express, "field 'liExpress' and method 'express'");
    target.liExpress = finder.castView(view, R.id.li_express, "field 'liExpress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The whole row bound to liExpress is the click target, so taps anywhere inside it reach
        // express.
        target.express(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
    target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    // This field is bound to the loading-view id, not to the empty-state id, even though its name
    // says empty view. Keep the two apart when editing either layout block.
    view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liEmptyView'");
    target.liEmptyView = finder.castView(view, R.id.li_loading_view, "field 'liEmptyView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'swipeRefreshWidget'");
    target.swipeRefreshWidget = finder.castView(view, R.id.swipe_refresh_widget, "field 'swipeRefreshWidget'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.tv_check_inquiry, "field 'tvCheckInquiry' and method 'checkInquiry'");
    target.tvCheckInquiry = finder.castView(view, R.id.tv_check_inquiry, "field 'tvCheckInquiry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Like repairShopClick, checkInquiry takes no view argument, and it is the only handler
        // wired to tvCheckInquiry; liCheckInquiry, bound just after, has no listener of its own.
        target.checkInquiry();
      }
    });
    view = finder.findRequiredView(source, R.id.li_check_inquiry, "field 'liCheckInquiry'");
    target.liCheckInquiry = finder.castView(view, R.id.li_check_inquiry, "field 'liCheckInquiry'");
    view = finder.findRequiredView(source, R.id.tv_close_trace, "field 'tvCloseTrace' and method 'close'");
    target.tvCloseTrace = finder.castView(view, R.id.tv_close_trace, "field 'tvCloseTrace'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The close handler receives the tapped view, the same object that was just cast into
        // tvCloseTrace.
        target.close(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'");
    target.spinKit = finder.castView(view, R.id.spin_kit, "field 'spinKit'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.iv_empty, "field 'ivEmpty'");
    view = finder.findRequiredView(source, R.id.tv_credit, "field 'tvCredit'");
    target.tvCredit = finder.castView(view, R.id.tv_credit, "field 'tvCredit'");
    view = finder.findRequiredView(source, R.id.fl_credit_point, "field 'flCreditPoint'");
    target.flCreditPoint = finder.castView(view, R.id.fl_credit_point, "field 'flCreditPoint'");
    view = finder.findRequiredView(source, R.id.iv_urgent_seal, "field 'ivUrgentSeal'");
    target.ivUrgentSeal = finder.castView(view, R.id.iv_urgent_seal, "field 'ivUrgentSeal'");
    view = finder.findRequiredView(source, R.id.tv_reminder, "field 'tvReminder'");
    target.tvReminder = finder.castView(view, R.id.tv_reminder, "field 'tvReminder'");
    view = finder.findRequiredView(source, R.id.btn_reminder, "field 'btnReminder' and method 'reminder'");
    target.btnReminder = finder.castView(view, R.id.btn_reminder, "field 'btnReminder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only the button gets the reminder listener; liReminder and tvReminderPrompt, bound next,
        // are fields only and react to no taps from here.
        target.reminder(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.li_reminder, "field 'liReminder'");
    target.liReminder = finder.castView(view, R.id.li_reminder, "field 'liReminder'");
    view = finder.findRequiredView(source, R.id.tv_reminder_prompt, "field 'tvReminderPrompt'");
    target.tvReminderPrompt = finder.castView(view, R.id.tv_reminder_prompt, "field 'tvReminderPrompt'");
    view = finder.findRequiredView(source, R.id.iv_activity, "field 'ivActivity' and method 'fabIntent'");
    target.ivActivity = finder.castView(view, R.id.iv_activity, "field 'ivActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // fabIntent takes no argument; a tap on ivActivity triggers it once per debounced click.
        target.fabIntent();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cash_coupon, "field 'tvCashCoupon'");
    target.tvCashCoupon = finder.castView(view, R.id.tv_cash_coupon, "field 'tvCashCoupon'");
    view = finder.findRequiredView(source, R.id.tv_original_price, "field 'tvOriginalPrice'");
    target.tvOriginalPrice = finder.castView(view, R.id.tv_original_price, "field 'tvOriginalPrice'");
    view = finder.findRequiredView(source, R.id.li_discount, "field 'liDiscount'");
    target.liDiscount = finder.castView(view, R.id.li_discount, "field 'liDiscount'");
    view = finder.findRequiredView(source, R.id.li_shipping_method, "field 'liShippingMethod' and method 'contactShippingDepartment'");
    target.liShippingMethod = finder.castView(view, R.id.li_shipping_method, "field 'liShippingMethod'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The whole shipping-method row calls contactShippingDepartment with the tapped row view.
        target.contactShippingDepartment(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_pause_reason, "field 'tvPauseReason'");
    target.tvPauseReason = finder.castView(view, R.id.tv_pause_reason, "field 'tvPauseReason'");
    view = finder.findRequiredView(source, R.id.li_sub_header, "field 'liSubHeader'");
    target.liSubHeader = finder.castView(view, R.id.li_sub_header, "field 'liSubHeader'");
    view = finder.findRequiredView(source, R.id.li_root_layout, "field 'liRootLayout'");
    target.liRootLayout = finder.castView(view, R.id.li_root_layout, "field 'liRootLayout'");
    view = finder.findRequiredView(source, R.id.li_without_pay, "field 'liWithoutPay'");
    target.liWithoutPay = finder.castView(view, R.id.li_without_pay, "field 'liWithoutPay'");
    view = finder.findRequiredView(source, R.id.li_pay_ali, "field 'liPayAli'");
    target.liPayAli = finder.castView(view, R.id.li_pay_ali, "field 'liPayAli'");
    view = finder.findRequiredView(source, R.id.li_pay_wx, "field 'liPayWx'");
    target.liPayWx = finder.castView(view, R.id.li_pay_wx, "field 'liPayWx'");
    view = finder.findRequiredView(source, R.id.li_pay_white_finance, "field 'liPayWhiteFinance'");
    target.liPayWhiteFinance = finder.castView(view, R.id.li_pay_white_finance, "field 'liPayWhiteFinance'");
    view = finder.findRequiredView(source, R.id.tv_offline, "field 'tvOffline'");
    target.tvOffline = finder.castView(view, R.id.tv_offline, "field 'tvOffline'");
    view = finder.findRequiredView(source, R.id.li_pay_offline, "field 'liPayOffline'");
    // This is the last binding. Any exception above stops bind at that point, so fields listed
    // after the failing entry stay unassigned.
    target.liPayOffline = finder.castView(view, R.id.li_pay_offline, "field 'liPayOffline'");
  }

  /**
   * unbind resets each of the 61 fields that bind assigned, in the same order. It only touches
   * fields, so the listeners attached in bind stay on the views and can still call into target.
   * Calling unbind before bind is harmless, since it only writes nulls.
   */
  @Override public void unbind(T target) {
    // After these nulls, any activity code that reads a bound field, including the ten click
    // handlers, sees null. Such code should not run once unbind has been called.
    target.etOrderCompany = null;
    target.etOrderPhoneNumber = null;
    target.ivCallHim = null;
    target.etOrderAddress = null;
    target.etOrderDeliveryMethod = null;
    target.view = null;
    target.etOrderLogisticsCompany = null;
    target.lvPurchaseAccessoryList = null;
    target.btnSubmit = null;
    target.ivRepairShopAvatar = null;
    target.tvCarName = null;
    target.ivInitiator = null;
    target.ivAccessoryShopAvatar = null;
    target.tvRealPrice = null;
    target.tvOrderNumber = null;
    target.ivPayState = null;
    target.tvPayState = null;
    target.ivOrderListMethod = null;
    target.tvOrderListInfo = null;
    target.ivOrderListState = null;
    target.ivExpressCert = null;
    target.ivWithoutSend = null;
    target.tvWithoutSend = null;
    target.ivOrderDeliveryMethod = null;
    target.tvBack = null;
    target.tvTitle = null;
    target.tvOrderListState = null;
    target.liPayment = null;
    target.liExpress = null;
    target.liLoading = null;
    target.tvEmpty = null;
    target.liEmpty = null;
    target.liEmptyView = null;
    target.swipeRefreshWidget = null;
    target.scrollView = null;
    target.tvCheckInquiry = null;
    target.liCheckInquiry = null;
    target.tvCloseTrace = null;
    target.spinKit = null;
    target.ivEmpty = null;
    target.tvCredit = null;
    target.flCreditPoint = null;
    target.ivUrgentSeal = null;
    target.tvReminder = null;
    target.btnReminder = null;
    target.liReminder = null;
    target.tvReminderPrompt = null;
    target.ivActivity = null;
    target.tvCashCoupon = null;
    target.tvOriginalPrice = null;
    target.liDiscount = null;
    target.liShippingMethod = null;
    target.tvPauseReason = null;
    target.liSubHeader = null;
    target.liRootLayout = null;
    target.liWithoutPay = null;
    target.liPayAli = null;
    target.liPayWx = null;
    target.liPayWhiteFinance = null;
    target.tvOffline = null;
    target.liPayOffline = null;
  }
}

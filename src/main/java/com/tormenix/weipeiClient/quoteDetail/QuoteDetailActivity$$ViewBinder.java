/*
 * Connects QuoteDetailActivity's bound view fields and click handlers to the views of its inflated
 * layout. bind looks up each view by resource id through the Finder, casts it into the matching
 * field of the target, and for clickable views installs a debouncing listener that forwards to the
 * activity's handler method. unbind clears every field that bind set. bind needs the layout to be
 * in place first, because each lookup is required and fails when its id is absent. The string
 * passed with each lookup only names the field or method in that failure message.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.weipei.library.widget.NoScrollListView;
import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiclient.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * ButterKnife.bind(activity) reaches this binder, and T is bounded by QuoteDetailActivity so the
 * fields and handlers below can be reached directly.
 */
public class QuoteDetailActivity$$ViewBinder<T extends QuoteDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs each lookup in turn, so the first missing id or wrong view type stops binding and leaves
   * the fields after it unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is not in the layout; castView
    // then casts the view to the declared type of the field.
    view = finder.findRequiredView(source, R.id.tv_call_him, "field 'callHim' and method 'callHim'");
    target.callHim = finder.castView(view, R.id.tv_call_him, "field 'callHim'");
    // The debouncing listener drops taps that follow each other too quickly, so one tap on "call"
    // starts one permission check and call rather than several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.callHim(p0);
      }
    });
    // The avatar view serves both as a field that setData loads an image into and as the click
    // target that opens the contact detail screen.
    view = finder.findRequiredView(source, R.id.iv_repair_shop_user_avatar, "field 'repairShopUserAvatar' and method 'checkUserDetailInfo'");
    target.repairShopUserAvatar = finder.castView(view, R.id.iv_repair_shop_user_avatar, "field 'repairShopUserAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkUserDetailInfo(p0);
      }
    });
    // Views bound without a listener are only displayed or toggled by the activity, not clicked.
    view = finder.findRequiredView(source, R.id.tv_repair_shop_user_name, "field 'repairShopUserName'");
    target.repairShopUserName = finder.castView(view, R.id.tv_repair_shop_user_name, "field 'repairShopUserName'");
    view = finder.findRequiredView(source, R.id.tv_send_message, "field 'sendMessage' and method 'sendMessage'");
    target.sendMessage = finder.castView(view, R.id.tv_send_message, "field 'sendMessage'");
    // sendMessage on the activity takes no View argument, so this listener calls it without
    // passing the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_repair_shop, "field 'repairShop'");
    target.repairShop = finder.castView(view, R.id.tv_repair_shop, "field 'repairShop'");
    // The whole shop header row is the click target for shopDetail, which opens the shop page
    // using the shop id that setData stored.
    view = finder.findRequiredView(source, R.id.li_accessory_shop_detail, "field 'accessoryShopDetail' and method 'shopDetail'");
    target.accessoryShopDetail = finder.castView(view, R.id.li_accessory_shop_detail, "field 'accessoryShopDetail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shopDetail(p0);
      }
    });
    // The outer accessory list; initView attaches QuoteListAdapter to it, and cancelQuote attaches
    // it again.
    view = finder.findRequiredView(source, R.id.lv_purchase, "field 'purchaseList'");
    target.purchaseList = finder.castView(view, R.id.lv_purchase, "field 'purchaseList'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    // submitButton toggles quantity-picking mode on its first press and proceeds to ordering on
    // its second, so one listener serves both steps.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'submitButton' and method 'submitQuote'");
    target.submitButton = finder.castView(view, R.id.btn_submit, "field 'submitButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submitQuote(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'back'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.li_info, "field 'liInfo'");
    target.liInfo = finder.castView(view, R.id.li_info, "field 'liInfo'");
    view = finder.findRequiredView(source, R.id.iv_shop_photo, "field 'ivShopPhoto'");
    target.ivShopPhoto = finder.castView(view, R.id.iv_shop_photo, "field 'ivShopPhoto'");
    view = finder.findRequiredView(source, R.id.rl_end_time, "field 'rlEndTime'");
    target.rlEndTime = finder.castView(view, R.id.rl_end_time, "field 'rlEndTime'");
    // btnCancel starts hidden and only appears after submitQuote has entered picking mode.
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'cancelQuote'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancelQuote(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_real_name_certification, "field 'ivRealNameCertification'");
    target.ivRealNameCertification = finder.castView(view, R.id.iv_real_name_certification, "field 'ivRealNameCertification'");
    view = finder.findRequiredView(source, R.id.iv_logistics_certification, "field 'ivLogisticsCertification'");
    target.ivLogisticsCertification = finder.castView(view, R.id.iv_logistics_certification, "field 'ivLogisticsCertification'");
    view = finder.findRequiredView(source, R.id.iv_weipei_certification, "field 'ivWeipeiCertification'");
    target.ivWeipeiCertification = finder.castView(view, R.id.iv_weipei_certification, "field 'ivWeipeiCertification'");
    view = finder.findRequiredView(source, R.id.iv_invoice_certification, "field 'ivInvoiceCertification'");
    target.ivInvoiceCertification = finder.castView(view, R.id.iv_invoice_certification, "field 'ivInvoiceCertification'");
    view = finder.findRequiredView(source, R.id.scroll_quote_detail, "field 'scrollQuoteDetail'");
    target.scrollQuoteDetail = finder.castView(view, R.id.scroll_quote_detail, "field 'scrollQuoteDetail'");
    // spinKit, liLoading, tvEmpty, liEmpty and liEmptyView make up the loading and empty panels
    // that isLoad switches between.
    view = finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'");
    target.spinKit = finder.castView(view, R.id.spin_kit, "field 'spinKit'");
    view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
    target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    // The field liEmptyView takes the view with id li_loading_view; isLoad treats it as the
    // wrapper that holds both the loading and the empty panels.
    view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liEmptyView'");
    target.liEmptyView = finder.castView(view, R.id.li_loading_view, "field 'liEmptyView'");
    view = finder.findRequiredView(source, R.id.tv_end, "field 'tvEnd'");
    target.tvEnd = finder.castView(view, R.id.tv_end, "field 'tvEnd'");
    view = finder.findRequiredView(source, R.id.li_end, "field 'liEnd'");
    target.liEnd = finder.castView(view, R.id.li_end, "field 'liEnd'");
  }

  /**
   * Sets each field back to null so the activity no longer holds its views; the click listeners
   * stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.callHim = null;
    target.repairShopUserAvatar = null;
    target.repairShopUserName = null;
    target.sendMessage = null;
    target.repairShop = null;
    target.accessoryShopDetail = null;
    target.purchaseList = null;
    target.tvInfo = null;
    target.submitButton = null;
    target.tvBack = null;
    target.tvTitle = null;
    target.liInfo = null;
    target.ivShopPhoto = null;
    target.rlEndTime = null;
    target.btnCancel = null;
    target.ivRealNameCertification = null;
    target.ivLogisticsCertification = null;
    target.ivWeipeiCertification = null;
    target.ivInvoiceCertification = null;
    target.scrollQuoteDetail = null;
    target.spinKit = null;
    target.liLoading = null;
    target.tvEmpty = null;
    target.liEmpty = null;
    target.liEmptyView = null;
    target.tvEnd = null;
    target.liEnd = null;
  }
}

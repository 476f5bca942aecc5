/*
 * Connects an OrderListFragment to the views of its inflated layout. bind looks up thirty views by
 * resource id, casts each to its declared widget type, stores it in the matching fragment field,
 * and wires six of them to the fragment's click handlers. unbind sets the same thirty fields back
 * to null. The fragment reaches bind through ButterKnife.bind in onCreateView, before initView
 * reads any of these fields, and reaches unbind through ButterKnife.unbind in onDestroyView.
 */
package com.tormenix.weipeiclient.orderList;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.weipei.library.widget.ADViewPager;
import com.weipei.library.widget.NoScrollListView;
import com.tormenix.weipeiclient.R;

public class OrderListFragment$$ViewBinder<T extends com.tormenix.weipeiclient.orderList.OrderListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs every lookup in a fixed sequence against source, the root view the fragment passes to
   * ButterKnife.bind. Every lookup is required, so if the layout lacks one of these ids or gives
   * one a different widget class, binding stops with an exception at that point and the later
   * fields stay unset.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each castView and setOnClickListener below acts on the
    // view found just before it.
    View view;
    // findRequiredView throws an IllegalStateException carrying the quoted description when the id
    // is not found under source, so the text matters only for that error message.
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    // castView performs the generic cast and turns a ClassCastException into an
    // IllegalStateException naming this field, for example when et_search is not an EditText in
    // the layout.
    target.etSearch = finder.<EditText>castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.banner_layout, "field 'bannerLayout'");
    target.bannerLayout = finder.<FrameLayout>castView(view, R.id.banner_layout, "field 'bannerLayout'");
    view = finder.findRequiredView(source, R.id.banner_viewpager, "field 'mViewPager'");
    target.mViewPager = finder.<ADViewPager>castView(view, R.id.banner_viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tv_without_payment, "field 'tvWithoutPayment'");
    target.tvWithoutPayment = finder.<TextView>castView(view, R.id.tv_without_payment, "field 'tvWithoutPayment'");
    view = finder.findRequiredView(source, R.id.tv_without_shipment, "field 'tvWithoutShipment'");
    target.tvWithoutShipment = finder.<TextView>castView(view, R.id.tv_without_shipment, "field 'tvWithoutShipment'");
    view = finder.findRequiredView(source, R.id.tv_without_take_delivery, "field 'tvWithoutTakeDelivery'");
    target.tvWithoutTakeDelivery = finder.<TextView>castView(view, R.id.tv_without_take_delivery, "field 'tvWithoutTakeDelivery'");
    view = finder.findRequiredView(source, R.id.tv_after_sale, "field 'tvAfterSale'");
    target.tvAfterSale = finder.<TextView>castView(view, R.id.tv_after_sale, "field 'tvAfterSale'");
    view = finder.findRequiredView(source, R.id.lv_order_list, "field 'lvOrderList'");
    target.lvOrderList = finder.<NoScrollListView>castView(view, R.id.lv_order_list, "field 'lvOrderList'");
    view = finder.findRequiredView(source, R.id.lv_search_result, "field 'lvSearchResult'");
    target.lvSearchResult = finder.<ListView>castView(view, R.id.lv_search_result, "field 'lvSearchResult'");
    view = finder.findRequiredView(source, R.id.scroll_order_list, "field 'scrollOrderList'");
    target.scrollOrderList = finder.<PullToRefreshScrollView>castView(view, R.id.scroll_order_list, "field 'scrollOrderList'");
    // When a view also has a click handler, the lookup description names both the field and the
    // method, so a missing id reports both in one error.
    view = finder.findRequiredView(source, R.id.iv_know_recipient_code, "field 'ivKnowRecipientCode' and method 'knowRecipientCode'");
    target.ivKnowRecipientCode = finder.<ImageView>castView(view, R.id.iv_know_recipient_code, "field 'ivKnowRecipientCode'");
    // DebouncingOnClickListener ignores a click that arrives while another debounced click is
    // still being handled, so a fast double tap calls the fragment method once; doClick forwards
    // the tapped view unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final so the anonymous listener can hold it, and the listener keeps that
        // reference after unbind because unbind clears fields only.
        target.knowRecipientCode(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_recipient_code, "field 'tvRecipientCode'");
    target.tvRecipientCode = finder.<TextView>castView(view, R.id.tv_recipient_code, "field 'tvRecipientCode'");
    view = finder.findRequiredView(source, R.id.iv_recipient_code, "field 'ivRecipientCode' and method 'showShareDialog'");
    target.ivRecipientCode = finder.<ImageView>castView(view, R.id.iv_recipient_code, "field 'ivRecipientCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showShareDialog(p0);
      }
    });
    // fl_search is bound here, but the fragment's initView hides it straight away.
    view = finder.findRequiredView(source, R.id.fl_search, "field 'flSearch'");
    target.flSearch = finder.<FrameLayout>castView(view, R.id.fl_search, "field 'flSearch'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.<TextView>castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'");
    target.spinKit = finder.<SpinKitView>castView(view, R.id.spin_kit, "field 'spinKit'");
    view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
    target.liLoading = finder.<LinearLayout>castView(view, R.id.li_loading, "field 'liLoading'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.<LinearLayout>castView(view, R.id.li_empty, "field 'liEmpty'");
    view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liEmptyView'");
    target.liEmptyView = finder.<LinearLayout>castView(view, R.id.li_loading_view, "field 'liEmptyView'");
    view = finder.findRequiredView(source, R.id.li_enquiry_list, "field 'liEnquiryList'");
    target.liEnquiryList = finder.<LinearLayout>castView(view, R.id.li_enquiry_list, "field 'liEnquiryList'");
    view = finder.findRequiredView(source, R.id.iv_without_payment, "field 'ivWithoutPayment'");
    target.ivWithoutPayment = finder.<ImageView>castView(view, R.id.iv_without_payment, "field 'ivWithoutPayment'");
    // The status rows receive the clicks rather than their icons: li_without_payment forwards to
    // withoutPayment, while iv_without_payment above is bound only as a field. The other three
    // status rows are paired the same way.
    view = finder.findRequiredView(source, R.id.li_without_payment, "field 'liWithoutPayment' and method 'withoutPayment'");
    target.liWithoutPayment = finder.<LinearLayout>castView(view, R.id.li_without_payment, "field 'liWithoutPayment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withoutPayment(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_wait_for_delivery, "field 'ivWaitForDelivery'");
    target.ivWaitForDelivery = finder.<ImageView>castView(view, R.id.iv_wait_for_delivery, "field 'ivWaitForDelivery'");
    view = finder.findRequiredView(source, R.id.li_without_shipment, "field 'liWithoutShipment' and method 'withoutShipment'");
    target.liWithoutShipment = finder.<LinearLayout>castView(view, R.id.li_without_shipment, "field 'liWithoutShipment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withoutShipment(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_wait_for_receive, "field 'ivWaitForReceive'");
    target.ivWaitForReceive = finder.<ImageView>castView(view, R.id.iv_wait_for_receive, "field 'ivWaitForReceive'");
    view = finder.findRequiredView(source, R.id.li_without_take_delivery, "field 'liWithoutTakeDelivery' and method 'withoutTakeDelivery'");
    target.liWithoutTakeDelivery = finder.<LinearLayout>castView(view, R.id.li_without_take_delivery, "field 'liWithoutTakeDelivery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withoutTakeDelivery(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_wait_for_service, "field 'ivWaitForService'");
    target.ivWaitForService = finder.<ImageView>castView(view, R.id.iv_wait_for_service, "field 'ivWaitForService'");
    view = finder.findRequiredView(source, R.id.li_after_sale, "field 'liAfterSale' and method 'afterSale'");
    target.liAfterSale = finder.<LinearLayout>castView(view, R.id.li_after_sale, "field 'liAfterSale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.afterSale(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.li_view_interval, "field 'liViewInterval'");
    target.liViewInterval = finder.<LinearLayout>castView(view, R.id.li_view_interval, "field 'liViewInterval'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
    target.ivEmpty = finder.<ImageView>castView(view, R.id.iv_empty, "field 'ivEmpty'");
  }

  /**
   * Clears every field that bind set, in the same order, so the fragment stops holding views from
   * a destroyed layout. It does not detach the click listeners, and the fragment decides whether
   * views may be touched from its own mIsBind flag, not from these nulls.
   */
  @Override
  public void unbind(T target) {
    target.etSearch = null;
    target.bannerLayout = null;
    target.mViewPager = null;
    target.tvWithoutPayment = null;
    target.tvWithoutShipment = null;
    target.tvWithoutTakeDelivery = null;
    target.tvAfterSale = null;
    target.lvOrderList = null;
    target.lvSearchResult = null;
    target.scrollOrderList = null;
    target.ivKnowRecipientCode = null;
    target.tvRecipientCode = null;
    target.ivRecipientCode = null;
    target.flSearch = null;
    target.tvEmpty = null;
    target.spinKit = null;
    target.liLoading = null;
    target.liEmpty = null;
    target.liEmptyView = null;
    target.liEnquiryList = null;
    target.ivWithoutPayment = null;
    target.liWithoutPayment = null;
    target.ivWaitForDelivery = null;
    target.liWithoutShipment = null;
    target.ivWaitForReceive = null;
    target.liWithoutTakeDelivery = null;
    target.ivWaitForService = null;
    target.liAfterSale = null;
    target.liViewInterval = null;
    target.ivEmpty = null;
  }
}

/*
 * Connects the logistics fragment to its layout. bind looks up each required view by id through
 * the finder, casts it into the matching field of the target, and attaches listeners. List item
 * clicks go to clickItem, and clicks on two layouts go to sortingSheet and historySheet. unbind
 * nulls every field that bind filled, so bind must run before the fragment touches those fields,
 * and unbind after its view is gone.
 */
package com.tormenix.weipeiclient.logistics;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tormenix.weipeiclient.R;

public class LogisticsFragment$$ViewBinder<T extends LogisticsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted description when the id is missing
    // from the layout, so every field bound here must exist in the inflated view.
    view = finder.findRequiredView(source, R.id.vp_delivery_track, "field 'vpDeliveryTrack'");
    target.vpDeliveryTrack = finder.castView(view, R.id.vp_delivery_track, "field 'vpDeliveryTrack'");
    // This view both fills a field and gets an item-click listener, which is why its description
    // names both the field and the method.
    view = finder.findRequiredView(source, R.id.lv_receipt_list, "field 'lvReceiptList' and method 'clickItem'");
    target.lvReceiptList = finder.castView(view, R.id.lv_receipt_list, "field 'lvReceiptList'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // VdsAgent is told about the click first. The fragment then handles it by position alone
          // and reads the receipt from its own adapter.
          VdsAgent.onItemClick(this, parent, view, position, id);
          target.clickItem(position);
        }
      });
    view = finder.findRequiredView(source, R.id.scroll_support, "field 'scrollSupport'");
    target.scrollSupport = finder.castView(view, R.id.scroll_support, "field 'scrollSupport'");
    view = finder.findRequiredView(source, R.id.tv_no_receipts, "field 'tvNoReceipts'");
    target.tvNoReceipts = finder.castView(view, R.id.tv_no_receipts, "field 'tvNoReceipts'");
    view = finder.findRequiredView(source, R.id.li_sorting_sheet, "field 'liSortingSheet' and method 'sortingSheet'");
    target.liSortingSheet = finder.castView(view, R.id.li_sorting_sheet, "field 'liSortingSheet'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been reset,
    // so a quick double tap calls sortingSheet only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.sortingSheet(p0
           );
        }
      });
    view = finder.findRequiredView(source, R.id.li_express_history, "field 'liExpressHistory' and method 'historySheet'");
    target.liExpressHistory = finder.castView(view, R.id.li_express_history, "field 'liExpressHistory'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.historySheet(p0
           );
        }
      });
    view = finder.findRequiredView(source, R.id.tv_sorting_sheet, "field 'tvSortingSheet'");
    target.tvSortingSheet = finder.castView(view, R.id.tv_sorting_sheet, "field 'tvSortingSheet'");
    view = finder.findRequiredView(source, R.id.tv_express_history, "field 'tvExpressHistory'");
    target.tvExpressHistory = finder.castView(view, R.id.tv_express_history, "field 'tvExpressHistory'");
    view = finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'");
    target.spinKit = finder.castView(view, R.id.spin_kit, "field 'spinKit'");
    view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
    target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    // liEmptyView is filled from R.id.li_loading_view, and the fragment uses it as the container
    // of its loading and empty states.
    view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liEmptyView'");
    target.liEmptyView = finder.castView(view, R.id.li_loading_view, "field 'liEmptyView'");
  }

  @Override public void unbind(T target) {
    // Every field that bind sets is cleared here, in the same order. The listeners stay attached
    // to the views themselves.
    target.vpDeliveryTrack = null;
    target.lvReceiptList = null;
    target.scrollSupport = null;
    target.tvNoReceipts = null;
    target.liSortingSheet = null;
    target.liExpressHistory = null;
    target.tvSortingSheet = null;
    target.tvExpressHistory = null;
    target.spinKit = null;
    target.liLoading = null;
    target.tvEmpty = null;
    target.liEmpty = null;
    target.liEmptyView = null;
  }
}

/*
 * Binds the views of a layout into the matching InquiryFragment fields through ButterKnife's
 * Finder, and routes item taps on the inquiry list to gotoInquiryDetail. unbind clears the same
 * fields, so the fragment holds no views once its view is torn down.
 */
package com.tormenix.weipeiclient.inquiry;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;

public class InquiryFragment$$ViewBinder<T extends InquiryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the source, so every view bound here
    // must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.et_search, "field 'mSearch'");
    target.mSearch = finder.castView(view, R.id.et_search, "field 'mSearch'");
    // This description names both the field and the click method because one view serves both; the
    // text only appears in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.lv_enquiry_list, "field 'lvEnquiryList' and method 'gotoInquiryDetail'");
    target.lvEnquiryList = finder.castView(view, R.id.lv_enquiry_list, "field 'lvEnquiryList'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the row position is passed on; the clicked view and row id are dropped, so the
          // header offset must be handled by the target.
          target.gotoInquiryDetail(p2
          );
        }
      });
    view = finder.findRequiredView(source, R.id.lv_search_result, "field 'lvSearchResult'");
    target.lvSearchResult = finder.castView(view, R.id.lv_search_result, "field 'lvSearchResult'");
    view = finder.findRequiredView(source, R.id.fl_search, "field 'flSearch'");
    target.flSearch = finder.castView(view, R.id.fl_search, "field 'flSearch'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'");
    target.spinKit = finder.castView(view, R.id.spin_kit, "field 'spinKit'");
    view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
    target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    view = finder.findRequiredView(source, R.id.li_empty_view, "field 'liEmptyView'");
    target.liEmptyView = finder.castView(view, R.id.li_empty_view, "field 'liEmptyView'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.iv_empty, "field 'ivEmpty'");
  }

  /**
   * Each field bound above is nulled here, but the item click listener stays attached to the list
   * view itself.
   */
  @Override public void unbind(T target) {
    target.mSearch = null;
    target.lvEnquiryList = null;
    target.lvSearchResult = null;
    target.flSearch = null;
    target.tvEmpty = null;
    target.spinKit = null;
    target.liLoading = null;
    target.liEmpty = null;
    target.liEmptyView = null;
    target.ivEmpty = null;
  }
}

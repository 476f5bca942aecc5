/*
 * Connects the fragment to its inflated layout: bind looks up seven views by id, casts each into
 * the matching fragment field and sends the list's item clicks to the fragment, while unbind
 * clears those same fields. bind must run before any of these fields are read, and unbind undoes
 * it field for field so the fragment keeps no views after its view is destroyed.
 */
package com.tormenix.weipeiclient.inquiry;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.weipei.library.widget.PullToRefreshListView;
import com.tormenix.weipeiclient.R;

public class InquiryListFragment$$ViewBinder<T extends InquiryListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView does not hand back null; the quoted description only goes into the error
    // raised when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.lv_inquiry_list, "field 'lvInquiryList' and method 'inquiryDetail'");
    target.lvInquiryList = finder.castView(view, R.id.lv_inquiry_list, "field 'lvInquiryList'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the raw list position is forwarded, so header rows count in it and the fragment
          // has to map it to a data row itself.
          target.inquiryDetail(p2);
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
    view = finder.findRequiredView(source, R.id.li_empty_view, "field 'liEmptyView'");
    target.liEmptyView = finder.castView(view, R.id.li_empty_view, "field 'liEmptyView'");
  }

  /**
   * Must clear the same fields that bind sets; a field left out here would keep its view after the
   * fragment's view is torn down.
   */
  @Override public void unbind(T target) {
    target.lvInquiryList = null;
    target.spinKit = null;
    target.liLoading = null;
    target.ivEmpty = null;
    target.tvEmpty = null;
    target.liEmpty = null;
    target.liEmptyView = null;
  }
}

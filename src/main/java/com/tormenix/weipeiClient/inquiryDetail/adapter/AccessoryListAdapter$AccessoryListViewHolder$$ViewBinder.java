/*
 * Binds the four annotated fields of AccessoryListViewHolder to their views by resource id. bind
 * looks up and casts each view, and unbind clears those same fields.
 */
package com.tormenix.weipeiclient.inquiryDetail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;

public class AccessoryListAdapter$AccessoryListViewHolder$$ViewBinder<T extends AccessoryListAdapter.AccessoryListViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if the layout has no view with the id, and the string names the field
   * in that error.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_accessory_type, "field 'ivAccessoryType'");
    target.ivAccessoryType = finder.castView(view, R.id.iv_accessory_type, "field 'ivAccessoryType'");
    view = finder.findRequiredView(source, R.id.tv_accessory_name, "field 'tvAccessoryName'");
    target.tvAccessoryName = finder.castView(view, R.id.tv_accessory_name, "field 'tvAccessoryName'");
    view = finder.findRequiredView(source, R.id.tv_newest_quote, "field 'tvNewestQuote'");
    target.tvNewestQuote = finder.castView(view, R.id.tv_newest_quote, "field 'tvNewestQuote'");
    view = finder.findRequiredView(source, R.id.tv_newest_quote_price, "field 'tvNewestQuotePrice'");
    target.tvNewestQuotePrice = finder.castView(view, R.id.tv_newest_quote_price, "field 'tvNewestQuotePrice'");
  }

  /**
   * Only the four bound fields are cleared. The holder's other view fields keep their references.
   */
  @Override public void unbind(T target) {
    target.ivAccessoryType = null;
    target.tvAccessoryName = null;
    target.tvNewestQuote = null;
    target.tvNewestQuotePrice = null;
  }
}

/*
 * Binds four views of an accessory list row into AccessoryListAdapter.AccessoryListViewHolder for
 * ButterKnife. bind looks each view up by id in source, casts it to its field's type and stores
 * it, and unbind clears the same four fields.
 */
package com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;

public class AccessoryListAdapter$AccessoryListViewHolder$$ViewBinder<T extends AccessoryListAdapter.AccessoryListViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in source, and the quoted text names the field in
    // that error. castView uses the same text when the view's type does not match.
    view = finder.findRequiredView(source, R.id.iv_accessory_type, "field 'ivAccessoryType'");
    target.ivAccessoryType = finder.castView(view, R.id.iv_accessory_type, "field 'ivAccessoryType'");
    view = finder.findRequiredView(source, R.id.tv_accessory_name, "field 'tvAccessoryName'");
    target.tvAccessoryName = finder.castView(view, R.id.tv_accessory_name, "field 'tvAccessoryName'");
    view = finder.findRequiredView(source, R.id.tv_newest_quote, "field 'tvNewestQuote'");
    target.tvNewestQuote = finder.castView(view, R.id.tv_newest_quote, "field 'tvNewestQuote'");
    view = finder.findRequiredView(source, R.id.tv_newest_quote_price, "field 'tvNewestQuotePrice'");
    target.tvNewestQuotePrice = finder.castView(view, R.id.tv_newest_quote_price, "field 'tvNewestQuotePrice'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the holder's references to the row's views once unbound.
    target.ivAccessoryType = null;
    target.tvAccessoryName = null;
    target.tvNewestQuote = null;
    target.tvNewestQuotePrice = null;
  }
}

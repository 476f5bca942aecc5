/*
 * Binds the empty-state row's three views into EmptyAdapter.EmptyViewHolder for ButterKnife. bind
 * finds each required id in source and casts the view into its field, and unbind sets the same
 * three fields to null.
 */
package com.tormenix.weipeiclient.inquiry.inquiryDetail.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;

public class EmptyAdapter$EmptyViewHolder$$ViewBinder<T extends EmptyAdapter.EmptyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a wrong view type makes the call fail, with the quoted field name in the
    // message.
    view = finder.findRequiredView(source, R.id.tv_null_info, "field 'tvNullInfo'");
    target.tvNullInfo = finder.castView(view, R.id.tv_null_info, "field 'tvNullInfo'");
    view = finder.findRequiredView(source, R.id.li_tip, "field 'liTip'");
    target.liTip = finder.castView(view, R.id.li_tip, "field 'liTip'");
    view = finder.findRequiredView(source, R.id.li_null, "field 'liNull'");
    target.liNull = finder.castView(view, R.id.li_null, "field 'liNull'");
  }

  @Override
  public void unbind(T target) {
    target.tvNullInfo = null;
    target.liTip = null;
    target.liNull = null;
  }
}

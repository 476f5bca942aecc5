/*
 * Binds the three annotated views of EmptyAdapter.EmptyViewHolder by resource id. bind fails on
 * any missing id, and unbind clears all three fields.
 */
package com.tormenix.weipeiclient.inquiryDetail.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;

public class EmptyAdapter$EmptyViewHolder$$ViewBinder<T extends EmptyAdapter.EmptyViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_null_info, "field 'tvNullInfo'");
    target.tvNullInfo = finder.castView(view, R.id.tv_null_info, "field 'tvNullInfo'");
    view = finder.findRequiredView(source, R.id.li_tip, "field 'liTip'");
    target.liTip = finder.castView(view, R.id.li_tip, "field 'liTip'");
    view = finder.findRequiredView(source, R.id.li_null, "field 'liNull'");
    target.liNull = finder.castView(view, R.id.li_null, "field 'liNull'");
  }

  @Override public void unbind(T target) {
    target.tvNullInfo = null;
    target.liTip = null;
    target.liNull = null;
  }
}

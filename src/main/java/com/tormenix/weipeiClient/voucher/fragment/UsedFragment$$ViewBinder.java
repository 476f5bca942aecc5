/*
 * Connects the used-voucher fragment's five view fields to views in its inflated layout by
 * resource id, and clears them when the fragment drops its view. bind finds each id in the given
 * source, failing if a required view is absent, then casts it to the field's type; unbind sets the
 * same five fields back to null.
 */
package com.tormenix.weipeiclient.voucher.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weipei.library.widget.PullToRefreshListView;
import com.tormenix.weipeiclient.R;

public class UsedFragment$$ViewBinder<T extends UsedFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the target field so that a missing-view failure points at it; the same
    // find-then-cast pair repeats for each field.
    view = finder.findRequiredView(source, R.id.lv_used, "field 'lvUsed'");
    target.lvUsed = finder.castView(view, R.id.lv_used, "field 'lvUsed'");
    view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
    target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.iv_empty, "field 'ivEmpty'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView; the fields stay null until
   * bind runs again.
   */
  @Override public void unbind(T target) {
    target.lvUsed = null;
    target.liLoading = null;
    target.ivEmpty = null;
    target.tvEmpty = null;
    target.liEmpty = null;
  }
}

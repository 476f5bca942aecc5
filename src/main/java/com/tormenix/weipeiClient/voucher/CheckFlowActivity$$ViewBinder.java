package com.tormenix.weipeiclient.voucher;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;

/**
 * ButterKnife view binder for CheckFlowActivity. bind looks up each of the five bound views in the
 * source by id and assigns it to the matching field. unbind sets those fields back to null, so the
 * activity no longer holds the views.
 */
public class CheckFlowActivity$$ViewBinder<T extends CheckFlowActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is missing from the layout,
    // so the layout must contain every bound id.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.lv_flow, "field 'lvFlow'");
    target.lvFlow = finder.castView(view, R.id.lv_flow, "field 'lvFlow'");
    view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
    target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.lvFlow = null;
    target.liLoading = null;
    target.tvEmpty = null;
    target.liEmpty = null;
  }
}

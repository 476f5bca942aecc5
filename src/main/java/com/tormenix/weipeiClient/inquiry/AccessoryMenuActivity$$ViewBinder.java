/*
 * Connects AccessoryMenuActivity's ten view fields to views in its layout, wires up two click
 * handlers, and later clears those fields again. bind looks up each view by id through the finder,
 * which fails with the quoted description when a required view is missing, then casts the view to
 * the field's type. unbind sets every bound field back to null, so the activity drops its view
 * references. The activity reaches this class through ButterKnife.bind after setContentView and
 * ButterKnife.unbind in onDestroy.
 */
package com.tormenix.weipeiclient.inquiry;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tormenix.weipeiclient.R;

public class AccessoryMenuActivity$$ViewBinder<T extends AccessoryMenuActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_accessory_detail, "field 'lvAccessoryDetail'");
    target.lvAccessoryDetail = finder.castView(view, R.id.lv_accessory_detail, "field 'lvAccessoryDetail'");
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
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // The description names both the field and the method, so a missing iv_select view reports
    // both.
    view = finder.findRequiredView(source, R.id.iv_select, "field 'ivSelect' and method 'select'");
    target.ivSelect = finder.castView(view, R.id.iv_select, "field 'ivSelect'");
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has been
    // handled, so a quick double tap calls select only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.select(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.submit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.lvAccessoryDetail = null;
    target.spinKit = null;
    target.liLoading = null;
    target.ivEmpty = null;
    target.tvEmpty = null;
    target.liEmpty = null;
    target.liEmptyView = null;
    target.tvTitle = null;
    target.ivSelect = null;
    target.btnSubmit = null;
  }
}

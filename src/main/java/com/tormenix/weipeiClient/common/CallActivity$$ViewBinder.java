/*
 * Binds CallActivity's four annotated views from the source to the activity's fields and wires the
 * hang-up button to hangUp through a debouncing click listener; unbind nulls the same fields. It
 * runs when CallActivity calls ButterKnife.bind after setContentView.
 */
package com.tormenix.weipeiclient.common;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tormenix.weipeiclient.R;

public class CallActivity$$ViewBinder<T extends com.tormenix.weipeiclient.common.CallActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent from the layout,
    // so a renamed id breaks binding when the screen opens.
    view = finder.findRequiredView(source, R.id.tv_called_name, "field 'tvCalledName'");
    target.tvCalledName = finder.castView(view, R.id.tv_called_name, "field 'tvCalledName'");
    view = finder.findRequiredView(source, R.id.tv_called_role, "field 'tvCalledRole'");
    target.tvCalledRole = finder.castView(view, R.id.tv_called_role, "field 'tvCalledRole'");
    view = finder.findRequiredView(source, R.id.tv_called_mobile, "field 'tvCalledMobile'");
    target.tvCalledMobile = finder.castView(view, R.id.tv_called_mobile, "field 'tvCalledMobile'");
    view = finder.findRequiredView(source, R.id.btn_hang_up, "field 'btnHangUp' and method 'hangUp'");
    target.btnHangUp = finder.castView(view, R.id.btn_hang_up, "field 'btnHangUp'");
    // DebouncingOnClickListener ignores clicks arriving in quick succession, so rapid taps call
    // hangUp only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.hangUp(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvCalledName = null;
    target.tvCalledRole = null;
    target.tvCalledMobile = null;
    target.btnHangUp = null;
  }
}

/*
 * Connects the shipping-department edit screen's widgets to the activity's fields by resource id,
 * and attaches click handlers to the submit, default and delete buttons. bind runs once against an
 * already inflated layout: each lookup fills one field, and each button gets a
 * DebouncingOnClickListener that calls the matching activity method. unbind only clears the eight
 * fields, so the activity stops referring to those views.
 */
package com.tormenix.weipeiclient.shippingDepartment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.widget.ProgressButton;

public class ShippingManagerActivity$$ViewBinder<T extends com.tormenix.weipeiclient.shippingDepartment.ShippingManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, using the description string in
    // its message, so a layout missing any of these views fails at bind time.
    view = finder.findRequiredView(source, R.id.et_shipping_name, "field 'etShipping'");
    target.etShipping = finder.castView(view, R.id.et_shipping_name, "field 'etShipping'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    // This description names both the field and the click method, so an error for a missing button
    // points at both bindings.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'update'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    // The listener goes on the button just found, before the shared local view is reused for the
    // next lookup. Debouncing makes rapid repeated taps produce one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.update(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_default, "field 'btnDefault' and method 'setDefault'");
    target.btnDefault = finder.castView(view, R.id.btn_default, "field 'btnDefault'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.setDefault(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'delete'");
    target.btnDelete = finder.castView(view, R.id.btn_delete, "field 'btnDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.delete(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.li_sub_header, "field 'liSubHeader'");
    target.liSubHeader = finder.castView(view, R.id.li_sub_header, "field 'liSubHeader'");
  }

  @Override public void unbind(T target) {
    target.etShipping = null;
    target.etPhone = null;
    target.btnSubmit = null;
    target.btnDefault = null;
    target.btnDelete = null;
    target.tvBack = null;
    target.tvTitle = null;
    target.liSubHeader = null;
  }
}

/*
 * Connects AddShippingActivity to its layout. bind finds each required view by id in the given
 * source and casts it into the matching field of the target. It also wires the picture view to
 * loadImage and the submit button to addDepartment through debounced click listeners. unbind
 * clears the same fields, so bind must run before any field is used.
 */
package com.tormenix.weipeiclient.shippingDepartment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.widget.ProgressButton;

public class AddShippingActivity$$ViewBinder<T extends com.tormenix.weipeiclient.shippingDepartment.AddShippingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only labels the error raised when the id is missing from source, and
    // the one view variable is reused for every lookup.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.li_sub_header, "field 'liSubHeader'");
    target.liSubHeader = finder.castView(view, R.id.li_sub_header, "field 'liSubHeader'");
    view = finder.findRequiredView(source, R.id.et_shipping_name, "field 'etShippingName'");
    target.etShippingName = finder.castView(view, R.id.et_shipping_name, "field 'etShippingName'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.iv_shipping, "field 'ivShipping' and method 'loadImage'");
    target.ivShipping = finder.castView(view, R.id.iv_shipping, "field 'ivShipping'");
    // The debouncing listener ignores clicks that arrive while an earlier one is still pending, so
    // a rapid double tap on the picture calls loadImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadImage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'addDepartment'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addDepartment();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling each bound field lets the views be collected after the activity is done with them;
    // the click listeners set in bind stay on the views.
    target.tvBack = null;
    target.tvTitle = null;
    target.liSubHeader = null;
    target.etShippingName = null;
    target.etPhone = null;
    target.ivShipping = null;
    target.btnSubmit = null;
  }
}

/*
 * Connects ShippingActivity's view fields and click handlers to its inflated layout for
 * ButterKnife. bind looks up each view by id through the Finder, casts it to the field's type and
 * stores it on the target. Four of the views also get a debouncing click listener that forwards to
 * addShipping, shippingManager, choseMotorcycle or choseNull. unbind clears the same fields, so
 * the target must not touch them afterwards until bind runs again. ShippingActivity calls
 * ButterKnife.bind(this) after setContentView, so every id must exist in activity_shipping by
 * then.
 */
package com.tormenix.weipeiclient.shippingDepartment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.weipei.library.widget.NoScrollListView;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.widget.ProgressButton;

/**
 * T may be any subclass of ShippingActivity, since fields and handlers are reached only through
 * target.
 */
public class ShippingActivity$$ViewBinder<T extends ShippingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local View is reused for every lookup. Each id is found first and then cast, so a
    // missing id fails in findRequiredView and a view of the wrong class fails in castView, and
    // both failures name the field in the description string.
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.li_sub_header, "field 'liSubHeader'");
    target.liSubHeader = finder.castView(view, R.id.li_sub_header, "field 'liSubHeader'");
    view = finder.findRequiredView(source, R.id.tv_default_shipping, "field 'tvDefaultShipping'");
    target.tvDefaultShipping = finder.castView(view, R.id.tv_default_shipping, "field 'tvDefaultShipping'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'addShipping'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    // The listener goes on view before the next lookup reassigns it; moving it below that lookup
    // would attach the addShipping handler to the list view instead.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // DebouncingOnClickListener drops a repeat click that arrives before it re-enables itself,
        // so a fast double tap calls addShipping only once.
        target.addShipping(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_shipping, "field 'lvShipping'");
    target.lvShipping = finder.castView(view, R.id.lv_shipping, "field 'lvShipping'");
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
    view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liEmptyView'");
    target.liEmptyView = finder.castView(view, R.id.li_loading_view, "field 'liEmptyView'");
    view = finder.findRequiredView(source, R.id.li_default, "field 'liDefault'");
    target.liDefault = finder.castView(view, R.id.li_default, "field 'liDefault'");
    view = finder.findRequiredView(source, R.id.li_shipping, "field 'liShipping'");
    target.liShipping = finder.castView(view, R.id.li_shipping, "field 'liShipping'");
    view = finder.findRequiredView(source, R.id.cb_chose, "field 'cbChose'");
    target.cbChose = finder.castView(view, R.id.cb_chose, "field 'cbChose'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.tv_motorcycle, "field 'tvMotorcycle'");
    target.tvMotorcycle = finder.castView(view, R.id.tv_motorcycle, "field 'tvMotorcycle'");
    view = finder.findRequiredView(source, R.id.cb_motorcycle, "field 'cbMotorcycle'");
    target.cbMotorcycle = finder.castView(view, R.id.cb_motorcycle, "field 'cbMotorcycle'");
    view = finder.findRequiredView(source, R.id.tv_chose_null, "field 'tvChoseNull'");
    target.tvChoseNull = finder.castView(view, R.id.tv_chose_null, "field 'tvChoseNull'");
    view = finder.findRequiredView(source, R.id.cb_chose_null, "field 'cbChoseNull'");
    target.cbChoseNull = finder.castView(view, R.id.cb_chose_null, "field 'cbChoseNull'");
    view = finder.findRequiredView(source, R.id.li_other, "field 'liOther'");
    target.liOther = finder.castView(view, R.id.li_other, "field 'liOther'");
    // The description names both the field and the handler, so a missing li_chose_default reports
    // everything that depends on it.
    view = finder.findRequiredView(source, R.id.li_chose_default, "field 'liChoseDefault' and method 'shippingManager'");
    target.liChoseDefault = finder.castView(view, R.id.li_chose_default, "field 'liChoseDefault'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shippingManager(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.li_chose_motorcycle, "field 'liChoseMotorcycle' and method 'choseMotorcycle'");
    target.liChoseMotorcycle = finder.castView(view, R.id.li_chose_motorcycle, "field 'liChoseMotorcycle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choseMotorcycle(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.li_chose_null, "field 'liChoseNull' and method 'choseNull'");
    target.liChoseNull = finder.castView(view, R.id.li_chose_null, "field 'liChoseNull'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // choseMotorcycle and choseNull both end the activity through choseDepartment, so
        // debouncing also keeps a second tap from running the handler again.
        target.choseNull(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // unbind resets every field that bind assigned, in the same order, so the activity stops
    // holding the views; the click listeners stay attached to the views themselves. A field added
    // to bind needs a matching line here.
    target.tvBack = null;
    target.tvTitle = null;
    target.liSubHeader = null;
    target.tvDefaultShipping = null;
    target.btnSubmit = null;
    target.lvShipping = null;
    target.spinKit = null;
    target.liLoading = null;
    target.ivEmpty = null;
    target.tvEmpty = null;
    target.liEmpty = null;
    target.liEmptyView = null;
    target.liDefault = null;
    target.liShipping = null;
    target.cbChose = null;
    target.scrollView = null;
    target.tvMotorcycle = null;
    target.cbMotorcycle = null;
    target.tvChoseNull = null;
    target.cbChoseNull = null;
    target.liOther = null;
    target.liChoseDefault = null;
    target.liChoseMotorcycle = null;
    target.liChoseNull = null;
  }
}

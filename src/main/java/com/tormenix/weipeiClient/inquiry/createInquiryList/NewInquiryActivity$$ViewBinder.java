/*
 * Binds NewInquiryActivity's layout views onto its fields and wires three click handlers, then
 * clears those fields again. bind looks up each view by resource id, casts it to the field's type
 * and assigns it. For the car-info row, the add-accessory row and the submit button, bind also
 * installs a listener that forwards the click to choseCarInfo, addAccessory or confirmInquiry.
 * unbind nulls the same seventeen fields, so the fields are usable only between the two calls.
 */
package com.tormenix.weipeiclient.inquiry.createInquiryList;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tormenix.weipeiclient.R;

/**
 * The type parameter lets the same binder serve NewInquiryActivity and any subclass of it.
 * ButterKnife.bind(this) in the activity's onCreate drives this binder.
 */
public class NewInquiryActivity$$ViewBinder<T extends com.tormenix.weipeiclient.inquiry.createInquiryList.NewInquiryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views, here the activity itself. findRequiredView throws
   * when an id is missing from the layout, and the quoted description names the field in that
   * error, so every id below must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    // castView throws with the same description if the found view is not of the field's declared
    // type, so layout and field types must agree.
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.menu_button, "field 'menuButton'");
    target.menuButton = finder.castView(view, R.id.menu_button, "field 'menuButton'");
    view = finder.findRequiredView(source, R.id.lv_sheet_reminder, "field 'lvSheetReminder'");
    target.lvSheetReminder = finder.castView(view, R.id.lv_sheet_reminder, "field 'lvSheetReminder'");
    view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tvCarType'");
    target.tvCarType = finder.castView(view, R.id.tv_car_type, "field 'tvCarType'");
    view = finder.findRequiredView(source, R.id.tv_chose_car_type, "field 'tvChoseCarType'");
    target.tvChoseCarType = finder.castView(view, R.id.tv_chose_car_type, "field 'tvChoseCarType'");
    // The description names both the field and the handler because this single view carries both
    // the field binding and the click binding.
    view = finder.findRequiredView(source, R.id.re_chose_car_info, "field 'reChoseCarInfo' and method 'choseCarInfo'");
    target.reChoseCarInfo = finder.castView(view, R.id.re_chose_car_info, "field 'reChoseCarInfo'");
    // The debouncing listener drops clicks that arrive before the main thread has finished
    // handling the previous one, so a quick double tap runs the handler once; target is final so
    // the anonymous listener can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // p0 is the clicked view, passed straight through to the activity's handler.
        target.choseCarInfo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_car_photo, "field 'tvCarPhoto'");
    target.tvCarPhoto = finder.castView(view, R.id.tv_car_photo, "field 'tvCarPhoto'");
    view = finder.findRequiredView(source, R.id.iv_external_photo, "field 'ivExternalPhoto'");
    target.ivExternalPhoto = finder.castView(view, R.id.iv_external_photo, "field 'ivExternalPhoto'");
    view = finder.findRequiredView(source, R.id.iv_vin, "field 'ivVin'");
    target.ivVin = finder.castView(view, R.id.iv_vin, "field 'ivVin'");
    view = finder.findRequiredView(source, R.id.car_remarks, "field 'carRemarks'");
    target.carRemarks = finder.castView(view, R.id.car_remarks, "field 'carRemarks'");
    view = finder.findRequiredView(source, R.id.et_car_remarks, "field 'etCarRemarks'");
    target.etCarRemarks = finder.castView(view, R.id.et_car_remarks, "field 'etCarRemarks'");
    view = finder.findRequiredView(source, R.id.tv_add_accessory, "field 'tvAddAccessory'");
    target.tvAddAccessory = finder.castView(view, R.id.tv_add_accessory, "field 'tvAddAccessory'");
    view = finder.findRequiredView(source, R.id.li_add_accessary, "field 'liAddAccessary' and method 'addAccessory'");
    target.liAddAccessary = finder.castView(view, R.id.li_add_accessary, "field 'liAddAccessary'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addAccessory(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_accessory_list, "field 'lvAccessoryList'");
    target.lvAccessoryList = finder.castView(view, R.id.lv_accessory_list, "field 'lvAccessoryList'");
    view = finder.findRequiredView(source, R.id.li_scroll, "field 'liScroll'");
    target.liScroll = finder.castView(view, R.id.li_scroll, "field 'liScroll'");
    // With the debounce, a rapid second tap on submit does not start a second confirmInquiry call.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'confirmInquiry'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.confirmInquiry(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liLoadingView'");
    target.liLoadingView = finder.castView(view, R.id.li_loading_view, "field 'liLoadingView'");
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.menuButton = null;
    target.lvSheetReminder = null;
    target.tvCarType = null;
    target.tvChoseCarType = null;
    target.reChoseCarInfo = null;
    target.tvCarPhoto = null;
    target.ivExternalPhoto = null;
    target.ivVin = null;
    target.carRemarks = null;
    target.etCarRemarks = null;
    target.tvAddAccessory = null;
    target.liAddAccessary = null;
    target.lvAccessoryList = null;
    target.liScroll = null;
    target.btnSubmit = null;
    target.liLoadingView = null;
  }
}

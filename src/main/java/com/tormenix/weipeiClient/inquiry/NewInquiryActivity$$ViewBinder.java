/*
 * Binds the new-inquiry screen's views into the activity's fields and wires three click handlers.
 * bind looks up each view by resource id in source through the ButterKnife Finder, casts it to the
 * field's type and stores it on target. The submit button, the car-info row and the add-accessory
 * row also get listeners that call submitInquiryInfo, choseCarInfo and addAccessory. unbind clears
 * the same thirteen fields so the activity no longer holds the views.
 */
package com.tormenix.weipeiclient.inquiry;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiclient.R;
import com.tormenix.weipeiclient.widget.ProgressButton;

public class NewInquiryActivity$$ViewBinder<T extends com.tormenix.weipeiclient.inquiry.NewInquiryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each pair of statements finds a view and then
    // casts it into its field, so bind must run after the activity's content view is set.
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every id listed here must exist in the inflated layout; castView reports the same kind of
    // description when the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tvCarType'");
    target.tvCarType = finder.castView(view, R.id.tv_car_type, "field 'tvCarType'");
    view = finder.findRequiredView(source, R.id.tv_chose_car_type, "field 'tvChoseCarType'");
    target.tvChoseCarType = finder.castView(view, R.id.tv_chose_car_type, "field 'tvChoseCarType'");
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
    view = finder.findRequiredView(source, R.id.lv_accessory_list, "field 'lvAccessoryList'");
    target.lvAccessoryList = finder.castView(view, R.id.lv_accessory_list, "field 'lvAccessoryList'");
    // The three clickable views get a DebouncingOnClickListener, which drops a click that arrives
    // while an earlier debounced click is still pending, so a quick double tap does not call the
    // target method twice in a row; the clicked view is passed through unchanged.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submitInquiryInfo'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.submitInquiryInfo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_add_accessory, "field 'tvAddAccessory'");
    target.tvAddAccessory = finder.castView(view, R.id.tv_add_accessory, "field 'tvAddAccessory'");
    view = finder.findRequiredView(source, R.id.re_chose_car_info, "field 'reChoseCarInfo' and method 'choseCarInfo'");
    target.reChoseCarInfo = finder.castView(view, R.id.re_chose_car_info, "field 'reChoseCarInfo'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.choseCarInfo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.li_add_accessary, "field 'liAddAccessary' and method 'addAccessory'");
    target.liAddAccessary = finder.castView(view, R.id.li_add_accessary, "field 'liAddAccessary'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.addAccessory(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  @Override
  public void unbind(T target) {
    // unbind resets exactly the fields bind assigned; the click listeners stay attached to the
    // views themselves.
    target.tvCarType = null;
    target.tvChoseCarType = null;
    target.tvCarPhoto = null;
    target.ivExternalPhoto = null;
    target.ivVin = null;
    target.carRemarks = null;
    target.etCarRemarks = null;
    target.lvAccessoryList = null;
    target.btnSubmit = null;
    target.tvAddAccessory = null;
    target.reChoseCarInfo = null;
    target.liAddAccessary = null;
    target.tvTitle = null;
  }
}

/*
 * Connects a NewShopLicenceApplyFragment to its inflated layout. bind looks up each required view
 * by its resource id in source, casts it to the declared field type and stores it on the target.
 * For four of those views it also installs click listeners that call back into the fragment.
 * unbind later clears the same thirteen fields, so the fragment must call bind before touching any
 * bound field.
 */
package com.tormenix.weipeiclient.user;

import android.view.View;

import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;

/**
 * The type parameter lets a subclass of the fragment reuse these bindings, and the direct field
 * assignments need the target's fields and handlers to be visible within this package.
 */
public class NewShopLicenceApplyFragment$$ViewBinder<T extends com.tormenix.weipeiclient.user.NewShopLicenceApplyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is absent from the layout, so
   * every listed view must exist in it. castView reports a mismatch between the view's class and
   * the field type in the same way.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_shop_name, "field 'etShopName'");
    target.etShopName = finder.castView(view, R.id.et_shop_name, "field 'etShopName'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'requestGetAvatarImage'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap forwards only one call to the fragment.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.requestGetAvatarImage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_licence, "field 'ivLicence' and method 'requestGetLicenseImage'");
    target.ivLicence = finder.castView(view, R.id.iv_licence, "field 'ivLicence'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.requestGetLicenseImage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_contact, "field 'tvContact'");
    target.tvContact = finder.castView(view, R.id.tv_contact, "field 'tvContact'");
    view = finder.findRequiredView(source, R.id.tv_contact_number, "field 'tvContactNumber'");
    target.tvContactNumber = finder.castView(view, R.id.tv_contact_number, "field 'tvContactNumber'");
    view = finder.findRequiredView(source, R.id.li_district_layout, "field 'liDistrictLayout' and method 'gotoSelectProvince'");
    target.liDistrictLayout = finder.castView(view, R.id.li_district_layout, "field 'liDistrictLayout'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.gotoSelectProvince();
      }
    });
    view = finder.findRequiredView(source, R.id.et_district, "field 'etDistrict'");
    target.etDistrict = finder.castView(view, R.id.et_district, "field 'etDistrict'");
    view = finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'");
    target.spinKit = finder.castView(view, R.id.spin_kit, "field 'spinKit'");
    view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
    target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
    // The li_loading_view id fills the liEmptyView field, so the field name and the id differ
    // here.
    view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liEmptyView'");
    target.liEmptyView = finder.castView(view, R.id.li_loading_view, "field 'liEmptyView'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'requestSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    // Submit clicks are debounced as well, so rapid repeat taps within the debounce window reach
    // requestSubmit only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.requestSubmit(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.etShopName = null;
    target.title = null;
    target.ivAvatar = null;
    target.ivLicence = null;
    target.tvAddress = null;
    target.tvContact = null;
    target.tvContactNumber = null;
    target.liDistrictLayout = null;
    target.etDistrict = null;
    target.spinKit = null;
    target.liLoading = null;
    target.liEmptyView = null;
    target.btnSubmit = null;
  }
}

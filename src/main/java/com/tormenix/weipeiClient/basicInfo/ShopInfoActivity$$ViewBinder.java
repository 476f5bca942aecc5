/*
 * Connects each view field of a ShopInfoActivity to its view in the inflated layout, and clears
 * those fields again. bind looks up every id through the Finder on the given source, casts the
 * view to the field's declared type and stores it on the target. The phone icon also gets a click
 * listener that forwards to the activity's callUser. unbind sets the same fields back to null, so
 * bind must run after the layout is in place and before the activity reads any field.
 */
package com.tormenix.weipeiclient.basicInfo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.weipei.library.widget.DropZoomScrollView;
import com.weipei.library.widget.NoScrollListView;
import com.tormenix.weipeiclient.R;

/**
 * The type bound T extends ShopInfoActivity, so one binder also serves subclasses that inherit
 * these package-visible fields.
 */
public class ShopInfoActivity$$ViewBinder<T extends ShopInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each value is used only between its findRequiredView
    // and castView calls, except the phone icon, which also gets its listener.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    // castView casts to the type of the assigned field. If the layout's view class does not fit
    // the field (TextView here), binding stops with an error that names the field.
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_brand_name, "field 'tvBrandName'");
    target.tvBrandName = finder.castView(view, R.id.tv_brand_name, "field 'tvBrandName'");
    view = finder.findRequiredView(source, R.id.tv_contact_name, "field 'tvContactName'");
    target.tvContactName = finder.castView(view, R.id.tv_contact_name, "field 'tvContactName'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_intro, "field 'tvIntro'");
    target.tvIntro = finder.castView(view, R.id.tv_intro, "field 'tvIntro'");
    view = finder.findRequiredView(source, R.id.rv_cert_list, "field 'rvCertList'");
    // The certificate and store image lists are RecyclerViews. Their layout managers and adapters
    // are attached later, in the activity's initView.
    target.rvCertList = finder.castView(view, R.id.rv_cert_list, "field 'rvCertList'");
    view = finder.findRequiredView(source, R.id.iv_express_cert, "field 'ivExpressCert'");
    target.ivExpressCert = finder.castView(view, R.id.iv_express_cert, "field 'ivExpressCert'");
    view = finder.findRequiredView(source, R.id.iv_wp_cert, "field 'ivWpCert'");
    target.ivWpCert = finder.castView(view, R.id.iv_wp_cert, "field 'ivWpCert'");
    view = finder.findRequiredView(source, R.id.iv_invoice_cert, "field 'ivInvoiceCert'");
    target.ivInvoiceCert = finder.castView(view, R.id.iv_invoice_cert, "field 'ivInvoiceCert'");
    view = finder.findRequiredView(source, R.id.iv_shop_photo, "field 'ivShopPhoto'");
    target.ivShopPhoto = finder.castView(view, R.id.iv_shop_photo, "field 'ivShopPhoto'");
    view = finder.findRequiredView(source, R.id.major_title, "field 'majorTitle'");
    target.majorTitle = finder.castView(view, R.id.major_title, "field 'majorTitle'");
    view = finder.findRequiredView(source, R.id.tv_contact_title, "field 'tvContactTitle'");
    target.tvContactTitle = finder.castView(view, R.id.tv_contact_title, "field 'tvContactTitle'");
    view = finder.findRequiredView(source, R.id.tv_address_title, "field 'tvAddressTitle'");
    target.tvAddressTitle = finder.castView(view, R.id.tv_address_title, "field 'tvAddressTitle'");
    view = finder.findRequiredView(source, R.id.tv_profile_title, "field 'tvProfileTitle'");
    target.tvProfileTitle = finder.castView(view, R.id.tv_profile_title, "field 'tvProfileTitle'");
    view = finder.findRequiredView(source, R.id.tv_storage_title, "field 'tvStorageTitle'");
    target.tvStorageTitle = finder.castView(view, R.id.tv_storage_title, "field 'tvStorageTitle'");
    view = finder.findRequiredView(source, R.id.rv_store_image_list, "field 'rvStoreImageList'");
    target.rvStoreImageList = finder.castView(view, R.id.rv_store_image_list, "field 'rvStoreImageList'");
    view = finder.findRequiredView(source, R.id.rl_storage_photo, "field 'rlStoragePhoto'");
    target.rlStoragePhoto = finder.castView(view, R.id.rl_storage_photo, "field 'rlStoragePhoto'");
    view = finder.findRequiredView(source, R.id.tv_access_title, "field 'tvAccessTitle'");
    target.tvAccessTitle = finder.castView(view, R.id.tv_access_title, "field 'tvAccessTitle'");
    view = finder.findRequiredView(source, R.id.rl_access_layout, "field 'rlAccessLayout'");
    target.rlAccessLayout = finder.castView(view, R.id.rl_access_layout, "field 'rlAccessLayout'");
    view = finder.findRequiredView(source, R.id.licence_layout, "field 'licenceLayout'");
    target.licenceLayout = finder.castView(view, R.id.licence_layout, "field 'licenceLayout'");
    view = finder.findRequiredView(source, R.id.tv_shop_name, "field 'tvShopName'");
    target.tvShopName = finder.castView(view, R.id.tv_shop_name, "field 'tvShopName'");
    view = finder.findRequiredView(source, R.id.rl_major_layout, "field 'rlMajorLayout'");
    target.rlMajorLayout = finder.castView(view, R.id.rl_major_layout, "field 'rlMajorLayout'");
    view = finder.findRequiredView(source, R.id.iv_auth_cert, "field 'ivAuthCert'");
    target.ivAuthCert = finder.castView(view, R.id.iv_auth_cert, "field 'ivAuthCert'");
    view = finder.findRequiredView(source, R.id.rl_shop_avatar_layout, "field 'rlShopAvatarLayout'");
    target.rlShopAvatarLayout = finder.castView(view, R.id.rl_shop_avatar_layout, "field 'rlShopAvatarLayout'");
    view = finder.findRequiredView(source, R.id.tv_distrct, "field 'tvDistrct'");
    target.tvDistrct = finder.castView(view, R.id.tv_distrct, "field 'tvDistrct'");
    view = finder.findRequiredView(source, R.id.rl_profile, "field 'rlProfile'");
    target.rlProfile = finder.castView(view, R.id.rl_profile, "field 'rlProfile'");
    view = finder.findRequiredView(source, R.id.lv_user_list, "field 'lvUserList'");
    // The cast target is the library's NoScrollListView, matching the field type, not a plain
    // ListView.
    target.lvUserList = finder.castView(view, R.id.lv_user_list, "field 'lvUserList'");
    view = finder.findRequiredView(source, R.id.sv_info, "field 'svInfo'");
    // svInfo must be a DropZoomScrollView, because initView calls setDropZoomView on it right
    // after binding.
    target.svInfo = finder.castView(view, R.id.sv_info, "field 'svInfo'");
    view = finder.findRequiredView(source, R.id.tv_left_count_title, "field 'tvLeftCountTitle'");
    target.tvLeftCountTitle = finder.castView(view, R.id.tv_left_count_title, "field 'tvLeftCountTitle'");
    view = finder.findRequiredView(source, R.id.tv_left_count, "field 'tvLeftCount'");
    target.tvLeftCount = finder.castView(view, R.id.tv_left_count, "field 'tvLeftCount'");
    view = finder.findRequiredView(source, R.id.tv_right_count_title, "field 'tvRightCountTitle'");
    target.tvRightCountTitle = finder.castView(view, R.id.tv_right_count_title, "field 'tvRightCountTitle'");
    view = finder.findRequiredView(source, R.id.tv_right_count, "field 'tvRightCount'");
    target.tvRightCount = finder.castView(view, R.id.tv_right_count, "field 'tvRightCount'");
    view = finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'");
    target.spinKit = finder.castView(view, R.id.spin_kit, "field 'spinKit'");
    view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
    target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
    // The id li_loading_view is bound to the field liEmptyView. The id and field names differ, so
    // search for both when renaming.
    view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liEmptyView'");
    target.liEmptyView = finder.castView(view, R.id.li_loading_view, "field 'liEmptyView'");
    // The description names both the field and the method, because this one view backs the
    // ivPhoneIcon field and the callUser click handler.
    view = finder.findRequiredView(source, R.id.iv_phone_icon, "field 'ivPhoneIcon' and method 'callUser'");
    target.ivPhoneIcon = finder.castView(view, R.id.iv_phone_icon, "field 'ivPhoneIcon'");
    // ButterKnife's DebouncingOnClickListener ignores taps that arrive before the previous
    // debounced click has finished, so a quick double tap does not run callUser twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through as callUser's View parameter. callUser itself does
        // not read it.
        target.callUser(p0);
      }
    });
    // flRootLayout is bound last. The shared-element transition listener set up in initData
    // animates its alpha, and that listener fires only after binding.
    view = finder.findRequiredView(source, R.id.fl_root_layout, "field 'flRootLayout'");
    target.flRootLayout = finder.castView(view, R.id.fl_root_layout, "field 'flRootLayout'");
  }

  /**
   * unbind nulls every field that bind assigned. After this call, any code in the activity that
   * still reads these fields, such as a late network or image callback, sees null.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvBrandName = null;
    target.tvContactName = null;
    target.tvAddress = null;
    target.tvIntro = null;
    target.rvCertList = null;
    target.ivExpressCert = null;
    target.ivWpCert = null;
    target.ivInvoiceCert = null;
    target.ivShopPhoto = null;
    target.majorTitle = null;
    target.tvContactTitle = null;
    target.tvAddressTitle = null;
    target.tvProfileTitle = null;
    target.tvStorageTitle = null;
    target.rvStoreImageList = null;
    target.rlStoragePhoto = null;
    target.tvAccessTitle = null;
    target.rlAccessLayout = null;
    target.licenceLayout = null;
    target.tvShopName = null;
    target.rlMajorLayout = null;
    target.ivAuthCert = null;
    target.rlShopAvatarLayout = null;
    target.tvDistrct = null;
    target.rlProfile = null;
    target.lvUserList = null;
    target.svInfo = null;
    target.tvLeftCountTitle = null;
    target.tvLeftCount = null;
    target.tvRightCountTitle = null;
    target.tvRightCount = null;
    target.spinKit = null;
    target.liLoading = null;
    target.liEmptyView = null;
    target.ivPhoneIcon = null;
    // The listener set on the phone icon view stays on that view. Only the field reference is
    // cleared here.
    target.flRootLayout = null;
  }
}

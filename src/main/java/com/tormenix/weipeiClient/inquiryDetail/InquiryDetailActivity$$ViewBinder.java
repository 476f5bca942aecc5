/*
 * Connects InquiryDetailActivity to its inflated layout. bind looks up each view by resource id in
 * source, casts it to the type of the matching field and stores it on the target. It also attaches
 * click listeners to five of those views, each forwarding to a handler method on the target.
 * unbind nulls the same thirty fields again. Every lookup is required, so bind can only succeed
 * once the target's layout containing all these ids has been set.
 */
package com.tormenix.weipeiclient.inquiryDetail;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.weipei.library.widget.RoundImageView;
import com.tormenix.weipeiclient.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class InquiryDetailActivity$$ViewBinder<T extends InquiryDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each block follows the same two steps: find the view by id, then cast and assign it to a
     * field on target. The description string names the field, and the handler method where there
     * is one, so a missing id in the layout produces an error that identifies which binding
     * failed. target is final because the anonymous listeners below capture it.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView is the required variant, so a layout lacking ci_avatar fails here
        // rather than leaving ciAvatar null for later code to trip over.
        view = finder.findRequiredView(source, R.id.ci_avatar, "field 'ciAvatar'");
        target.ciAvatar = finder.castView(view, R.id.ci_avatar, "field 'ciAvatar'");
        view = finder.findRequiredView(source, R.id.tv_car_name, "field 'tvCarName'");
        target.tvCarName = finder.castView(view, R.id.tv_car_name, "field 'tvCarName'");
        view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tvCarType'");
        target.tvCarType = finder.castView(view, R.id.tv_car_type, "field 'tvCarType'");
        view = finder.findRequiredView(source, R.id.tv_car_accessory, "field 'tvCarAccessory'");
        target.tvCarAccessory = finder.castView(view, R.id.tv_car_accessory, "field 'tvCarAccessory'");
        view = finder.findRequiredView(source, R.id.tv_commercial, "field 'tvCommercial'");
        target.tvCommercial = finder.castView(view, R.id.tv_commercial, "field 'tvCommercial'");
        // This view is both stored in tvUpdateEnquiry and given a click handler, which is why the
        // description mentions the field and the method.
        view = finder.findRequiredView(source, R.id.tv_update_enquiry, "field 'tvUpdateEnquiry' and method 'updateEnquiry'");
        target.tvUpdateEnquiry = finder.castView(view, R.id.tv_update_enquiry, "field 'tvUpdateEnquiry'");
        // ButterKnife's debouncing listener drops further clicks until the current one has been
        // handled. A quick double tap therefore does not open the edit screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            // updateEnquiry takes no parameter, so the clicked view p0 is not passed on, unlike
            // the other four handlers.
            target.updateEnquiry();
          }
        });
        view = finder.findRequiredView(source, R.id.ctl_enquiry_detail, "field 'ctlEnquiryDetail'");
        target.ctlEnquiryDetail = finder.castView(view, R.id.ctl_enquiry_detail, "field 'ctlEnquiryDetail'");
        view = finder.findRequiredView(source, R.id.rg_enquiry_detail_list, "field 'rgEnquiryDetailList'");
        target.rgEnquiryDetailList = finder.castView(view, R.id.rg_enquiry_detail_list, "field 'rgEnquiryDetailList'");
        view = finder.findRequiredView(source, R.id.rb_quoted_price, "field 'btnQuotedPrice'");
        target.btnQuotedPrice = finder.castView(view, R.id.rb_quoted_price, "field 'btnQuotedPrice'");
        view = finder.findRequiredView(source, R.id.rb_who_looked, "field 'btnWhoLooked'");
        target.btnWhoLooked = finder.castView(view, R.id.rb_who_looked, "field 'btnWhoLooked'");
        view = finder.findRequiredView(source, R.id.rb_accessory_list, "field 'btnAccessoryList'");
        target.btnAccessoryList = finder.castView(view, R.id.rb_accessory_list, "field 'btnAccessoryList'");
        view = finder.findRequiredView(source, R.id.app_bar, "field 'appBar'");
        target.appBar = finder.castView(view, R.id.app_bar, "field 'appBar'");
        view = finder.findRequiredView(source, R.id.rv_enquiry_detail_list, "field 'rvEnquiryDetailList'");
        target.rvEnquiryDetailList = finder.castView(view, R.id.rv_enquiry_detail_list, "field 'rvEnquiryDetailList'");
        // The VIN image is bound as a field and also opens the image browser through browserVin.
        view = finder.findRequiredView(source, R.id.iv_car_vin, "field 'ivCarVin' and method 'browserVin'");
        target.ivCarVin = finder.castView(view, R.id.iv_car_vin, "field 'ivCarVin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.browserVin(p0);
          }
        });
        // The close button's click only reaches closeInquiry, which asks for confirmation before
        // any request is sent.
        view = finder.findRequiredView(source, R.id.btn_close_inquiry, "field 'btnCloseInquiry' and method 'closeInquiry'");
        target.btnCloseInquiry = finder.castView(view, R.id.btn_close_inquiry, "field 'btnCloseInquiry'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.closeInquiry(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.tv_expire_desc, "field 'tvExpireDesc'");
        target.tvExpireDesc = finder.castView(view, R.id.tv_expire_desc, "field 'tvExpireDesc'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        // tv_back is a text view acting as the back control. Its click calls back(View), which
        // finishes the activity.
        view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'back'");
        target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.back(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.tv_accessory_count, "field 'tvAccessoryCount'");
        target.tvAccessoryCount = finder.castView(view, R.id.tv_accessory_count, "field 'tvAccessoryCount'");
        view = finder.findRequiredView(source, R.id.tv_remarks, "field 'tvRemarks'");
        target.tvRemarks = finder.castView(view, R.id.tv_remarks, "field 'tvRemarks'");
        // viewTranslation and viewLine are declared as plain View, so the found view is assigned
        // directly without castView.
        view = finder.findRequiredView(source, R.id.view_translation, "field 'viewTranslation'");
        target.viewTranslation = view;
        view = finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'");
        target.spinKit = finder.castView(view, R.id.spin_kit, "field 'spinKit'");
        view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
        target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
        view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
        target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
        view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
        target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
        view = finder.findRequiredView(source, R.id.li_empty_view, "field 'liEmptyView'");
        target.liEmptyView = finder.castView(view, R.id.li_empty_view, "field 'liEmptyView'");
        view = finder.findRequiredView(source, R.id.iv_order_state, "field 'ivOrderState'");
        target.ivOrderState = finder.castView(view, R.id.iv_order_state, "field 'ivOrderState'");
        // The car photo opens the image browser through browserAppearance, positioned on the
        // appearance image.
        view = finder.findRequiredView(source, R.id.iv_car_photo, "field 'ivCarPhoto' and method 'browserAppearance'");
        target.ivCarPhoto = finder.castView(view, R.id.iv_car_photo, "field 'ivCarPhoto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.browserAppearance(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'swipeRefreshWidget'");
        target.swipeRefreshWidget = finder.castView(view, R.id.swipe_refresh_widget, "field 'swipeRefreshWidget'");
        // viewLine is the last binding. Its visibility is switched together with tvUpdateEnquiry
        // by the activity.
        view = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
        target.viewLine = view;
      }

  /**
   * Clears exactly the fields set in bind, so the target no longer holds references to the views.
   * The click listeners set in bind stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.ciAvatar = null;
    target.tvCarName = null;
    target.tvCarType = null;
    target.tvCarAccessory = null;
    target.tvCommercial = null;
    target.tvUpdateEnquiry = null;
    target.ctlEnquiryDetail = null;
    target.rgEnquiryDetailList = null;
    target.btnQuotedPrice = null;
    target.btnWhoLooked = null;
    target.btnAccessoryList = null;
    target.appBar = null;
    target.rvEnquiryDetailList = null;
    target.ivCarVin = null;
    target.btnCloseInquiry = null;
    target.tvExpireDesc = null;
    target.tvTitle = null;
    target.tvBack = null;
    target.tvAccessoryCount = null;
    target.tvRemarks = null;
    target.viewTranslation = null;
    target.spinKit = null;
    target.liLoading = null;
    target.tvEmpty = null;
    target.liEmpty = null;
    target.liEmptyView = null;
    target.ivOrderState = null;
    target.ivCarPhoto = null;
    target.swipeRefreshWidget = null;
    target.viewLine = null;
  }
}

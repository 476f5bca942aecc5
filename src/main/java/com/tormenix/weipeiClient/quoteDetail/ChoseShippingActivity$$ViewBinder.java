/*
 * Binds views and click handlers from the inflated layout onto the fields of a
 * ChoseShippingActivity, and clears those fields again. ButterKnife calls bind once the content
 * view exists and unbind when the activity releases its views. Each field is looked up by resource
 * id, cast to the field's declared type and stored on the target. Five clickable rows, including
 * the submit button, also get debounced click listeners that forward to the matching handler
 * method on the target. Every field that bind sets is cleared again in unbind.
 */
package com.tormenix.weipeiclient.quoteDetail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tormenix.weipeiclient.R;

/**
 * The activity type is a type parameter, so the same binder also serves a subclass of the
 * activity, whose own fields ButterKnife binds separately.
 */
public class ChoseShippingActivity$$ViewBinder<T extends ChoseShippingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a missing id makes bind fail at once and names the
   * field in the message, instead of leaving a null that would fail later in the activity's view
   * code.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found first, then cast to the field's declared type; castView fails with the
    // field name if the view in the layout has a different class.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.li_sub_header, "field 'liSubHeader'");
    target.liSubHeader = finder.castView(view, R.id.li_sub_header, "field 'liSubHeader'");
    // The description names both the field and the method, because this one view serves as the
    // btnSubmit field and as the trigger for addShipping.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'addShipping'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start the add
    // screen twice or finish the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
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
    // The liEmptyView field takes the view whose id is li_loading_view; the field name and the id
    // differ, so any change to this lookup must keep the id.
    view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liEmptyView'");
    target.liEmptyView = finder.castView(view, R.id.li_loading_view, "field 'liEmptyView'");
    view = finder.findRequiredView(source, R.id.li_shipping, "field 'liShipping'");
    target.liShipping = finder.castView(view, R.id.li_shipping, "field 'liShipping'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.tv_motorcycle, "field 'tvMotorcycle'");
    target.tvMotorcycle = finder.castView(view, R.id.tv_motorcycle, "field 'tvMotorcycle'");
    view = finder.findRequiredView(source, R.id.iv_motorcycle, "field 'ivMotorcycle'");
    target.ivMotorcycle = finder.castView(view, R.id.iv_motorcycle, "field 'ivMotorcycle'");
    view = finder.findRequiredView(source, R.id.tv_chose_null, "field 'tvChoseNull'");
    target.tvChoseNull = finder.castView(view, R.id.tv_chose_null, "field 'tvChoseNull'");
    view = finder.findRequiredView(source, R.id.iv_chose_null, "field 'ivChoseNull'");
    target.ivChoseNull = finder.castView(view, R.id.iv_chose_null, "field 'ivChoseNull'");
    view = finder.findRequiredView(source, R.id.li_other, "field 'liOther'");
    target.liOther = finder.castView(view, R.id.li_other, "field 'liOther'");
    // The clickable option rows all follow this pattern: bind the row as a field, then attach a
    // listener that passes the clicked view to the activity's chooser method.
    view = finder.findRequiredView(source, R.id.li_chose_motorcycle, "field 'liChoseMotorcycle' and method 'choseMotorcycle'");
    target.liChoseMotorcycle = finder.castView(view, R.id.li_chose_motorcycle, "field 'liChoseMotorcycle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.choseMotorcycle(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.li_chose_null, "field 'liChoseNull' and method 'choseNull'");
    target.liChoseNull = finder.castView(view, R.id.li_chose_null, "field 'liChoseNull'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.choseNull(p0);
      }
    });
    // viewLine is declared as a plain View, so no cast is needed and the found view is stored as
    // it is.
    view = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.viewLine = view;
    view = finder.findRequiredView(source, R.id.tv_sangou_bus, "field 'tvSangouBus'");
    target.tvSangouBus = finder.castView(view, R.id.tv_sangou_bus, "field 'tvSangouBus'");
    view = finder.findRequiredView(source, R.id.iv_sangou_bus, "field 'ivSangouBus'");
    target.ivSangouBus = finder.castView(view, R.id.iv_sangou_bus, "field 'ivSangouBus'");
    view = finder.findRequiredView(source, R.id.li_chose_sangou_bus, "field 'liChoseSangouBus' and method 'choseSanGouBus'");
    target.liChoseSangouBus = finder.castView(view, R.id.li_chose_sangou_bus, "field 'liChoseSangouBus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.choseSanGouBus(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sangou_motorcycle, "field 'tvSangouMotorcycle'");
    target.tvSangouMotorcycle = finder.castView(view, R.id.tv_sangou_motorcycle, "field 'tvSangouMotorcycle'");
    // The id here is iv_sangou_motocycle while the field is ivSangouMotorcycle; the lookup must
    // use the id exactly as the layout declares it.
    view = finder.findRequiredView(source, R.id.iv_sangou_motocycle, "field 'ivSangouMotorcycle'");
    target.ivSangouMotorcycle = finder.castView(view, R.id.iv_sangou_motocycle, "field 'ivSangouMotorcycle'");
    view = finder.findRequiredView(source, R.id.li_chose_sangou_motorcycle, "field 'liChoseSangouMotorcycle' and method 'choseSanGouMotorcycle'");
    target.liChoseSangouMotorcycle = finder.castView(view, R.id.li_chose_sangou_motorcycle, "field 'liChoseSangouMotorcycle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.choseSanGouMotorcycle(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.li_weipei_shipping, "field 'liWeipeiShipping'");
    target.liWeipeiShipping = finder.castView(view, R.id.li_weipei_shipping, "field 'liWeipeiShipping'");
    view = finder.findRequiredView(source, R.id.tv_chose_arayacak, "field 'tvChoseArayacak'");
    target.tvChoseArayacak = finder.castView(view, R.id.tv_chose_arayacak, "field 'tvChoseArayacak'");
    view = finder.findRequiredView(source, R.id.iv_chose_arayacak, "field 'ivChoseArayacak'");
    target.ivChoseArayacak = finder.castView(view, R.id.iv_chose_arayacak, "field 'ivChoseArayacak'");
    view = finder.findRequiredView(source, R.id.li_chose_arayacak, "field 'liChoseArayacak' and method 'choseArayacak'");
    target.liChoseArayacak = finder.castView(view, R.id.li_chose_arayacak, "field 'liChoseArayacak'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.choseArayacak(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_department_reason, "field 'tvDepartmentReason'");
    target.tvDepartmentReason = finder.castView(view, R.id.tv_department_reason, "field 'tvDepartmentReason'");
    view = finder.findRequiredView(source, R.id.li_reason, "field 'liReason'");
    target.liReason = finder.castView(view, R.id.li_reason, "field 'liReason'");
  }

  /**
   * unbind nulls every field that bind set, so the activity no longer holds its views after the
   * binding is released; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvBack = null;
    target.tvTitle = null;
    target.liSubHeader = null;
    target.btnSubmit = null;
    target.lvShipping = null;
    target.spinKit = null;
    target.liLoading = null;
    target.ivEmpty = null;
    target.tvEmpty = null;
    target.liEmpty = null;
    target.liEmptyView = null;
    target.liShipping = null;
    target.scrollView = null;
    target.tvMotorcycle = null;
    target.ivMotorcycle = null;
    target.tvChoseNull = null;
    target.ivChoseNull = null;
    target.liOther = null;
    target.liChoseMotorcycle = null;
    target.liChoseNull = null;
    target.viewLine = null;
    target.tvSangouBus = null;
    target.ivSangouBus = null;
    target.liChoseSangouBus = null;
    target.tvSangouMotorcycle = null;
    target.ivSangouMotorcycle = null;
    target.liChoseSangouMotorcycle = null;
    target.liWeipeiShipping = null;
    target.tvChoseArayacak = null;
    target.ivChoseArayacak = null;
    target.liChoseArayacak = null;
    target.tvDepartmentReason = null;
    target.liReason = null;
  }
}

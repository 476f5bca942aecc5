/*
 * Connects an InquiryListFragment's seven view fields to views in an inflated layout, and clears
 * them again. bind looks up each id in source through the ButterKnife finder, casts the view to
 * the field's type and assigns it. unbind sets the same seven fields to null so the fragment holds
 * no views after teardown.
 */
package com.tormenix.weipeiclient.inquiry.inquiryList;

import android.view.View;

import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;

public class InquiryListFragment$$ViewBinder<T extends InquiryListFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with the quoted field description when an id is absent from source,
     * so a layout lacking any of these seven ids cannot be bound.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_inquiry_list, "field 'lvInquiryList'");
        target.lvInquiryList = finder.castView(view, R.id.lv_inquiry_list, "field 'lvInquiryList'");
        view = finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'");
        target.spinKit = finder.castView(view, R.id.spin_kit, "field 'spinKit'");
        view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
        target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
        view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liEmptyView'");
        target.liEmptyView = finder.castView(view, R.id.li_loading_view, "field 'liEmptyView'");
        view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
        target.ivEmpty = finder.castView(view, R.id.iv_empty, "field 'ivEmpty'");
        view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
        target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
        view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
        target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    }

    /**
     * Nulls exactly the fields that bind set. The fragment reaches this through ButterKnife.unbind
     * in onDestroyView.
     */
    @Override public void unbind(T target) {
        target.lvInquiryList = null;
        target.spinKit = null;
        target.liLoading = null;
        target.liEmptyView = null;
        target.ivEmpty = null;
        target.tvEmpty = null;
        target.liEmpty = null;
    }
}

/*
 * Finds the ten views ReceiptsDetailActivity declares, by id, and stores each in the matching
 * field; findRequiredView fails at bind time if the layout lacks any of them. Only tv_back gets a
 * listener, routed through a debouncing click listener to back. unbind clears all ten fields.
 */
package com.tormenix.weipeiclient.logistics;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tormenix.weipeiclient.R;

public class ReceiptsDetailActivity$$ViewBinder<T extends ReceiptsDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names both the field and the method, and is used in the error
        // when the view is missing or of the wrong type.
        view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'back'");
        target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
        // Debouncing drops rapid repeat clicks, so back is not called twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        // The rest are plain field bindings with no listeners; their ids must exist in the
        // activity_receipts_detail layout.
        view = finder.findRequiredView(source, R.id.tv_receipt_no, "field 'tvReceiptNo'");
        target.tvReceiptNo = finder.castView(view, R.id.tv_receipt_no, "field 'tvReceiptNo'");
        view = finder.findRequiredView(source, R.id.tv_order_no, "field 'tvOrderNo'");
        target.tvOrderNo = finder.castView(view, R.id.tv_order_no, "field 'tvOrderNo'");
        view = finder.findRequiredView(source, R.id.tv_status_string, "field 'tvStatusString'");
        target.tvStatusString = finder.castView(view, R.id.tv_status_string, "field 'tvStatusString'");
        view = finder.findRequiredView(source, R.id.tv_accessory_shop_name, "field 'tvAccessoryShopName'");
        target.tvAccessoryShopName = finder.castView(view, R.id.tv_accessory_shop_name, "field 'tvAccessoryShopName'");
        view = finder.findRequiredView(source, R.id.tv_receipt_type, "field 'tvReceiptType'");
        target.tvReceiptType = finder.castView(view, R.id.tv_receipt_type, "field 'tvReceiptType'");
        view = finder.findRequiredView(source, R.id.tv_notes, "field 'tvNotes'");
        target.tvNotes = finder.castView(view, R.id.tv_notes, "field 'tvNotes'");
        view = finder.findRequiredView(source, R.id.tv_carriage, "field 'tvCarriage'");
        target.tvCarriage = finder.castView(view, R.id.tv_carriage, "field 'tvCarriage'");
        view = finder.findRequiredView(source, R.id.tv_receivable_charge, "field 'tvReceivableCharge'");
        target.tvReceivableCharge = finder.castView(view, R.id.tv_receivable_charge, "field 'tvReceivableCharge'");
    }

    /**
     * Listeners are not removed here, only the field references, so the target's view fields
     * should not be used after this.
     */
    @Override
    public void unbind(T target) {
        target.tvBack = null;
        target.tvTitle = null;
        target.tvReceiptNo = null;
        target.tvOrderNo = null;
        target.tvStatusString = null;
        target.tvAccessoryShopName = null;
        target.tvReceiptType = null;
        target.tvNotes = null;
        target.tvCarriage = null;
        target.tvReceivableCharge = null;
    }
}

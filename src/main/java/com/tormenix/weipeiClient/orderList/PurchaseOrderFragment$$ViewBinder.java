/*
 * Binds the two views of PurchaseOrderFragment from its layout into the fragment's fields, and
 * clears them again on unbind.
 */
package com.tormenix.weipeiclient.orderList;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;

public class PurchaseOrderFragment$$ViewBinder<T extends PurchaseOrderFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field if the layout lacks the id, so
        // both ids must stay in the layout.
        view = finder.findRequiredView(source, R.id.tb_purchase_order, "field 'tbPurchaseOrder'");
        target.tbPurchaseOrder = finder.castView(view, R.id.tb_purchase_order, "field 'tbPurchaseOrder'");
        view = finder.findRequiredView(source, R.id.vp_purchase_order, "field 'vpPurchaseOrder'");
        target.vpPurchaseOrder = finder.castView(view, R.id.vp_purchase_order, "field 'vpPurchaseOrder'");
    }

    @Override
    public void unbind(T target) {
        // After unbind both fields are null, so later code must not touch them.
        target.tbPurchaseOrder = null;
        target.vpPurchaseOrder = null;
    }
}

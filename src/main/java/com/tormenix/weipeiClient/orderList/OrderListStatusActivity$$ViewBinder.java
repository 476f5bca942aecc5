/*
 * Connects the annotated fields of OrderListStatusActivity to the views of its layout and later
 * drops those references again. bind looks up each id with findRequiredView, which in ButterKnife
 * fails with an error naming the field when the view is missing, then casts the view into the
 * matching field. The back text view also gets a click listener that calls back. unbind sets the
 * same eight fields to null, so the activity no longer holds its views.
 */
package com.tormenix.weipeiclient.orderList;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tormenix.weipeiclient.R;

public class OrderListStatusActivity$$ViewBinder<T extends OrderListStatusActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'back'");
        target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
        // ButterKnife's debouncing listener ignores a second tap that comes before the first has
        // been handled, so a double tap calls back only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
        target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
        view = finder.findRequiredView(source, R.id.lv_order_list, "field 'lvOrderList'");
        target.lvOrderList = finder.castView(view, R.id.lv_order_list, "field 'lvOrderList'");
        view = finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'");
        target.spinKit = finder.castView(view, R.id.spin_kit, "field 'spinKit'");
        view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
        target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
        view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
        target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
        view = finder.findRequiredView(source, R.id.li_empty_view, "field 'liEmptyView'");
        target.liEmptyView = finder.castView(view, R.id.li_empty_view, "field 'liEmptyView'");
    }

    @Override
    public void unbind(T target) {
        target.tvBack = null;
        target.tvTitle = null;
        target.tvEmpty = null;
        target.lvOrderList = null;
        target.spinKit = null;
        target.liLoading = null;
        target.liEmpty = null;
        target.liEmptyView = null;
    }
}

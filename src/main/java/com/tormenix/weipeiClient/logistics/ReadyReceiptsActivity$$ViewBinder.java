/*
 * Finds the four views ReadyReceiptsActivity declares, by id, and assigns them to its fields;
 * findRequiredView fails when an id is absent from the layout. Back clicks go through a debouncing
 * listener to back, list item clicks to clickItem, and unbind clears the fields.
 */
package com.tormenix.weipeiclient.logistics;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tormenix.weipeiclient.R;

public class ReadyReceiptsActivity$$ViewBinder<T extends ReadyReceiptsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'back'");
        target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.lv_receipt_list, "field 'lvReceiptList' and method 'clickItem'");
        target.lvReceiptList = finder.castView(view, R.id.lv_receipt_list, "field 'lvReceiptList'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.clickItem(p2);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
        target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; listeners set in bind stay on the views.
        target.tvBack = null;
        target.tvTitle = null;
        target.lvReceiptList = null;
        target.tvEmpty = null;
    }
}

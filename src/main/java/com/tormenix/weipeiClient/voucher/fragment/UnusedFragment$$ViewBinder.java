/*
 * Fills the five view fields of UnusedFragment from an inflated layout in bind and sets them back
 * to null in unbind. The fragment's ButterKnife.bind and ButterKnife.unbind calls drive these two
 * methods.
 */
package com.tormenix.weipeiclient.voucher.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weipei.library.widget.PullToRefreshListView;
import com.tormenix.weipeiclient.R;

public class UnusedFragment$$ViewBinder<T extends UnusedFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each field is looked up by id as a required view, and the quoted field name goes into
        // the error raised if the layout lacks that id. The view is then cast to the field's
        // declared type.
        View view;
        view = finder.findRequiredView(source, R.id.lv_unused, "field 'lvUnused'");
        target.lvUnused = finder.castView(view, R.id.lv_unused, "field 'lvUnused'");
        view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
        target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
        view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
        target.ivEmpty = finder.castView(view, R.id.iv_empty, "field 'ivEmpty'");
        view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
        target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
        view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
        target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields once the fragment's view is destroyed keeps the fragment from
        // holding onto the old view tree.
        target.lvUnused = null;
        target.liLoading = null;
        target.ivEmpty = null;
        target.tvEmpty = null;
        target.liEmpty = null;
    }
}

/*
 * Connects the activity's annotated view fields and handlers to its inflated layout, and detaches
 * them again. bind looks up each required view by id through the finder, casts it to the field's
 * type and stores it on the target. The back view gets a click listener that calls back, and the
 * inquiry list gets an item click listener that passes the clicked position to gotoInquiryDetail.
 * unbind clears the same eight view fields.
 */
package com.tormenix.weipeiclient.inquiry;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.weipei.library.widget.PullToRefreshListView;
import com.tormenix.weipeiclient.R;

public class UnderwayInquiryActivity$$ViewBinder<T extends UnderwayInquiryActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;

        // The description names both the field and the method, so if this id is missing the error
        // reports every binding that depends on it.
        view = (View) finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'back'");
        target.tvBack = (TextView) finder.castView(view, R.id.tv_back, "field 'tvBack'");
        // ButterKnife's debouncing listener ignores rapid repeat clicks, so a quick double tap
        // calls back once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back(p0);
            }
        });
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.tvEmpty = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'"), R.id.tv_empty, "field 'tvEmpty'");

        view = (View) finder.findRequiredView(source, R.id.lv_inquiry_list, "field 'lvInquiryList' and method 'gotoInquiryDetail'");
        target.lvInquiryList = (PullToRefreshListView) finder.castView(view, R.id.lv_inquiry_list, "field 'lvInquiryList'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // Only the raw list position is forwarded and the row view and id are dropped. The
                // target shifts the position itself before indexing its adapter.
                target.gotoInquiryDetail(p2);
            }
        });
        target.spinKit = (SpinKitView) finder.castView((View) finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'"), R.id.spin_kit, "field 'spinKit'");
        target.liLoading = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'"), R.id.li_loading, "field 'liLoading'");
        target.liEmpty = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'"), R.id.li_empty, "field 'liEmpty'");
        target.liEmptyView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.li_empty_view, "field 'liEmptyView'"), R.id.li_empty_view, "field 'liEmptyView'");
    }

    @Override
    public void unbind(T target) {
        // After unbind these fields are null, so any view access from a later callback must not
        // rely on them.
        target.tvBack = null;
        target.tvTitle = null;
        target.tvEmpty = null;
        target.lvInquiryList = null;
        target.spinKit = null;
        target.liLoading = null;
        target.liEmpty = null;
        target.liEmptyView = null;
    }
}

/*
 * ButterKnife binder that, in bind, finds the two guide-screen views by id in the source and
 * assigns them to the activity's fields. In unbind it sets both fields back to null.
 */
package com.tormenix.weipeiclient;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class GuideLineActivity$$ViewBinder<T extends GuideLineActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the id is not in the
        // inflated layout. castView then converts the view to the field's type.
        view = finder.findRequiredView(source, R.id.li_icon_count, "field 'liIconCount'");
        target.liIconCount = finder.castView(view, R.id.li_icon_count, "field 'liIconCount'");
        view = finder.findRequiredView(source, R.id.vp_count, "field 'vpCoiunt'");
        target.vpCoiunt = finder.castView(view, R.id.vp_count, "field 'vpCoiunt'");
    }

    @Override
    public void unbind(T target) {
        // Releases the view references so the activity no longer holds them after unbinding.
        target.liIconCount = null;
        target.vpCoiunt = null;
    }
}

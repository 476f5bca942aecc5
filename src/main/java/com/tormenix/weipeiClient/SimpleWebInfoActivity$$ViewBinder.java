/*
 * ButterKnife binder for SimpleWebInfoActivity. In bind, it finds nine views by id in the source
 * (title text, menu icon, WebView, spinner, loading and empty-state containers, and their icon and
 * text) and assigns each to the matching activity field. In unbind, it sets every one of those
 * fields to null.
 */
package com.tormenix.weipeiclient;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;

public class SimpleWebInfoActivity$$ViewBinder<T extends SimpleWebInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // If any id is missing from the layout, findRequiredView fails with the quoted field
        // description, and the fields after it stay unassigned.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.iv_menu_web, "field 'ivMenuWeb'");
        target.ivMenuWeb = finder.castView(view, R.id.iv_menu_web, "field 'ivMenuWeb'");
        view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = finder.castView(view, R.id.webView, "field 'webView'");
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
        view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liLoadingView'");
        target.liLoadingView = finder.castView(view, R.id.li_loading_view, "field 'liLoadingView'");
    }

    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.ivMenuWeb = null;
        target.webView = null;
        target.spinKit = null;
        target.liLoading = null;
        target.ivEmpty = null;
        target.tvEmpty = null;
        target.liEmpty = null;
        target.liLoadingView = null;
    }
}

/*
 * Binds each annotated view field of WebInfoActivity to its layout view, and clears those fields
 * again. bind looks up every required id through the finder, casts the view to the field's type
 * and assigns it. The string argument only names the field or method in the error reported when a
 * view is missing or has the wrong type. The agreement button is the one view that also gets a
 * click listener, which forwards to the activity's agree method. unbind nulls the same ten fields,
 * so the activity stops holding the views.
 */
package com.tormenix.weipeiclient;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ybq.android.spinkit.SpinKitView;

public class WebInfoActivity$$ViewBinder<T extends WebInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per binding, so every id below must exist in the layout the target inflated. One
   * missing view stops the whole bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spin_kit, "field 'spinKit'");
    target.spinKit = finder.castView(view, R.id.spin_kit, "field 'spinKit'");
    view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoading'");
    target.liLoading = finder.castView(view, R.id.li_loading, "field 'liLoading'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_empty, "field 'liEmpty'");
    // The li_loading_view id fills the field named liEmptyView; isLoad uses that field as the
    // outer overlay container.
    view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liEmptyView'");
    target.liEmptyView = finder.castView(view, R.id.li_loading_view, "field 'liEmptyView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.btn_agree, "field 'btnAgree' and method 'agree'");
    target.btnAgree = finder.castView(view, R.id.btn_agree, "field 'btnAgree'");
    // The debouncing listener collapses rapid repeated taps into a single call to agree, so the
    // result is set and finish is called once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.agree(view);
      }
    });
    view = finder.findRequiredView(source, R.id.li_agreement, "field 'liAgreement'");
    target.liAgreement = finder.castView(view, R.id.li_agreement, "field 'liAgreement'");
    view = finder.findRequiredView(source, R.id.iv_menu_web, "field 'ivMenuWeb'");
    target.ivMenuWeb = finder.castView(view, R.id.iv_menu_web, "field 'ivMenuWeb'");
  }

  /**
   * Must stay in step with bind: any field added there also needs nulling here.
   */
  @Override public void unbind(T target) {
    target.spinKit = null;
    target.liLoading = null;
    target.tvEmpty = null;
    target.liEmpty = null;
    target.liEmptyView = null;
    target.tvTitle = null;
    target.webView = null;
    target.btnAgree = null;
    target.liAgreement = null;
    target.ivMenuWeb = null;
  }
}

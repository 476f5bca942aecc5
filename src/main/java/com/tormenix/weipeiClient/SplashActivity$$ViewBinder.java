/*
 * Binds the splash screen's two ImageViews from their layout ids onto the target activity, failing
 * if either view is missing or has the wrong type. Unbind clears both fields.
 */
package com.tormenix.weipeiclient;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_activity, "field 'ivActivity'");
    target.ivActivity = finder.castView(view, R.id.iv_activity, "field 'ivActivity'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
  }

  @Override public void unbind(T target) {
    target.ivActivity = null;
    target.icon = null;
  }
}

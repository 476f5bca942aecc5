/*
 * Binds the splash layout's two image views to the activity's fields by resource id, failing when
 * either view is absent, and clears both fields on unbind so the views are no longer held.
 */
package com.tormenix.weipeiclient.splash;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;

public class SplashActivity$$ViewBinder<T extends com.tormenix.weipeiclient.splash.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_activity, "field 'ivActivity'");
    target.ivActivity = (ImageView) finder.castView(view, R.id.iv_activity, "field 'ivActivity'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) finder.castView(view, R.id.icon, "field 'icon'");
  }

  @Override
  public void unbind(final T target) {
    target.ivActivity = null;
    target.icon = null;
  }
}

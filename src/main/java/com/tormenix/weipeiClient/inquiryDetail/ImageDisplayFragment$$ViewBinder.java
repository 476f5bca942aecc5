/*
 * Finds the PhotoView with id iv_browser_image in the source view and stores it in the fragment's
 * ivBrowserImage field; unbind, reached through ButterKnife.unbind in onDestroyView, sets it back
 * to null.
 */
package com.tormenix.weipeiclient.inquiryDetail;

import android.view.View;

import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;

import uk.co.senab.photoview.PhotoView;

public class ImageDisplayFragment$$ViewBinder<T extends com.tormenix.weipeiclient.inquiryDetail.ImageDisplayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_browser_image, "field 'ivBrowserImage'");
    target.ivBrowserImage = finder.castView(view, R.id.iv_browser_image, "field 'ivBrowserImage'");
  }

  @Override public void unbind(T target) {
    target.ivBrowserImage = null;
  }
}

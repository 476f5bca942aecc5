/*
 * Binds the two views an ImageBrowserActivity needs, finding each by id in the source and casting
 * it into the target's field. findRequiredView fails with the quoted field name in its message
 * when an id is absent from the layout.
 */
package com.tormenix.weipeiclient.inquiryDetail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weipei.library.widget.ImageBrowserViewPager;
import com.tormenix.weipeiclient.R;

public class ImageBrowserActivity$$ViewBinder<T extends com.tormenix.weipeiclient.inquiryDetail.ImageBrowserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_image_browser, "field 'vpImage'");
    target.vpImage = finder.castView(view, R.id.vp_image_browser, "field 'vpImage'");
    view = finder.findRequiredView(source, R.id.tv_page_desc, "field 'tvPageDesc'");
    target.tvPageDesc = finder.castView(view, R.id.tv_page_desc, "field 'tvPageDesc'");
  }

  /**
   * Clears both fields so the activity stops referencing its views once they are gone.
   */
  @Override public void unbind(T target) {
    target.vpImage = null;
    target.tvPageDesc = null;
  }
}

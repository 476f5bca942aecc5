/*
 * Populates the view fields of a MainActivity from its layout and later clears them, following
 * ButterKnife's ViewBinder contract. bind looks up each of the seven ids in the given source with
 * findRequiredView, which rejects an absent view and uses the quoted field description in its
 * error. castView then converts the view to the field's declared type. unbind sets the same seven
 * fields back to null, so the activity holds no view references afterwards.
 */
package com.tormenix.weipeiclient;

import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends com.tormenix.weipeiclient.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_main, "field 'vpMain'");
    target.vpMain = finder.castView(view, R.id.vp_main, "field 'vpMain'");
    view = finder.findRequiredView(source, R.id.tb_main, "field 'tbMain'");
    target.tbMain = finder.castView(view, R.id.tb_main, "field 'tbMain'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.menu_button, "field 'menuButton'");
    target.menuButton = finder.castView(view, R.id.menu_button, "field 'menuButton'");
    view = finder.findRequiredView(source, R.id.fr_mask, "field 'frMask'");
    target.frMask = finder.castView(view, R.id.fr_mask, "field 'frMask'");
    view = finder.findRequiredView(source, R.id.miv_lottery, "field 'mivLottery'");
    target.mivLottery = finder.castView(view, R.id.miv_lottery, "field 'mivLottery'");
    view = finder.findRequiredView(source, R.id.fl_viewpager, "field 'flViewPager'");
    target.flViewPager = finder.castView(view, R.id.fl_viewpager, "field 'flViewPager'");
  }

  /**
   * Must mirror bind: any field assigned there needs a matching null assignment here.
   */
  @Override public void unbind(T target) {
    target.vpMain = null;
    target.tbMain = null;
    target.tvTitle = null;
    target.menuButton = null;
    target.frMask = null;
    target.mivLottery = null;
    target.flViewPager = null;
  }
}

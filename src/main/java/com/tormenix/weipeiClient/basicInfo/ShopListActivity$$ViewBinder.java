/*
 * Binds the six ShopListActivity view fields from the activity layout by id, throwing if any view
 * is missing or has the wrong type. Field names do not follow the ids: liEmpty takes
 * li_loading_view, liLoadingView takes li_loading and liEmptyView takes li_empty, so code using
 * these fields must follow this mapping.
 */
package com.tormenix.weipeiclient.basicInfo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weipei.library.widget.PullToRefreshListView;
import com.tormenix.weipeiclient.R;

public class ShopListActivity$$ViewBinder<T extends ShopListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.lv_shop_list, "field 'lvShopList'");
    target.lvShopList = (PullToRefreshListView) finder.castView(view, R.id.lv_shop_list, "field 'lvShopList'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = (TextView) finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liEmpty'");
    target.liEmpty = (LinearLayout) finder.castView(view, R.id.li_loading_view, "field 'liEmpty'");
    view = finder.findRequiredView(source, R.id.li_loading, "field 'liLoadingView'");
    target.liLoadingView = (LinearLayout) finder.castView(view, R.id.li_loading, "field 'liLoadingView'");
    view = finder.findRequiredView(source, R.id.li_empty, "field 'liEmptyView'");
    target.liEmptyView = (LinearLayout) finder.castView(view, R.id.li_empty, "field 'liEmptyView'");
  }

  /**
   * Nulls exactly the six fields set in bind, so the activity stops holding those views.
   */
  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.lvShopList = null;
    target.tvEmpty = null;
    target.liEmpty = null;
    target.liLoadingView = null;
    target.liEmptyView = null;
  }
}

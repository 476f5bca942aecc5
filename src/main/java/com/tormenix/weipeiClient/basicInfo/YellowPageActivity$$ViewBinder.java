/*
 * Wires YellowPageActivity's nine annotated view fields to the views in its inflated layout and
 * releases them again. bind looks up each view by id, casts it to the field's type and stores it
 * on the target; unbind nulls the same nine fields.
 */
package com.tormenix.weipeiclient.basicInfo;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weipei.library.widget.PullToRefreshListView;
import com.tormenix.weipeiclient.R;

public class YellowPageActivity$$ViewBinder<T extends YellowPageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description if the id is missing from
   * source, so a layout without one of these ids cannot bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.vp_brand, "field 'vpBrand'");
    target.vpBrand = finder.castView(view, R.id.vp_brand, "field 'vpBrand'");
    view = finder.findRequiredView(source, R.id.tb_yellow_page, "field 'tbYellowPage'");
    target.tbYellowPage = finder.castView(view, R.id.tb_yellow_page, "field 'tbYellowPage'");
    // The ivCursor field is declared as a plain View, so the found view is stored without a
    // castView step.
    view = finder.findRequiredView(source, R.id.iv_cursor, "field 'ivCursor'");
    target.ivCursor = view;
    view = finder.findRequiredView(source, R.id.li_main, "field 'liMain'");
    target.liMain = finder.castView(view, R.id.li_main, "field 'liMain'");
    view = finder.findRequiredView(source, R.id.lv_shop_list, "field 'lvShopList'");
    target.lvShopList = finder.castView(view, R.id.lv_shop_list, "field 'lvShopList'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    // The liEmpty field is filled from the li_loading_view id, not from an id matching its own
    // name.
    view = finder.findRequiredView(source, R.id.li_loading_view, "field 'liEmpty'");
    target.liEmpty = finder.castView(view, R.id.li_loading_view, "field 'liEmpty'");
  }

  /**
   * Clears exactly the fields that bind set, so the target keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.etSearch = null;
    target.vpBrand = null;
    target.tbYellowPage = null;
    target.ivCursor = null;
    target.liMain = null;
    target.lvShopList = null;
    target.tvEmpty = null;
    target.liEmpty = null;
  }
}

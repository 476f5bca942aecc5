/*
 * Copies the view with id rv_brand_list from the inflated layout into BrandFragment.rvBrandList on
 * bind, throwing if it is missing or not an AlphabeticLayout, and nulls that field again on
 * unbind.
 */
package com.tormenix.weipeiclient.basicInfo;

import android.view.View;

import butterknife.ButterKnife;

import com.weipei.library.widget.AlphabeticLayout;
import com.tormenix.weipeiclient.R;

public class BrandFragment$$ViewBinder<T extends BrandFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_brand_list, "field 'rvBrandList'");
    target.rvBrandList = (AlphabeticLayout) finder.castView(view, R.id.rv_brand_list, "field 'rvBrandList'");
  }

  @Override
  public void unbind(T target) {
    target.rvBrandList = null;
  }
}

/*
 * Connects the fragment's gvSpecialAccessory field to the gv_special_accessory view on bind, and
 * sets it back to null on unbind. findRequiredView fails with the given field description if the
 * layout lacks that id, and castView checks the view's type.
 */
package com.tormenix.weipeiclient.basicInfo;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.tormenix.weipeiclient.R;

public class SpecialAccessoryFragment$$ViewBinder<T extends SpecialAccessoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_special_accessory, "field 'gvSpecialAccessory'");
    target.gvSpecialAccessory = (GridView) finder.castView(view, R.id.gv_special_accessory, "field 'gvSpecialAccessory'");
  }

  @Override
  public void unbind(T target) {
    target.gvSpecialAccessory = null;
  }
}

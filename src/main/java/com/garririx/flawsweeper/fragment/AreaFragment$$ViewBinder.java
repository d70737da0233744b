/*
 * ButterKnife binder that finds the required list view by id, casts it into the fragment's lv_area
 * field, and clears that field on unbind.
 */
package com.garririx.flawsweeper.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.garririx.flawsweeper.R;

public class AreaFragment$$ViewBinder<T extends AreaFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_area, "field 'lv_area'");
    target.lv_area = finder.castView(view, R.id.lv_area, "field 'lv_area'");
  }

  /**
   * Dropping the reference means the fragment no longer holds the view after unbinding.
   */
  @Override public void unbind(T target) {
    target.lv_area = null;
  }
}

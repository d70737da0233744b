/*
 * Wires JoinSchoolActivity's bound views when bind runs. Each required view is looked up by id in
 * the source and cast into the activity's field. Clickable views also get a listener that forwards
 * to the matching onViewClicked overload. The base binder runs first in both bind and unbind, so
 * inherited bindings are set up, and torn down, before these fields.
 */
package com.garririx.flawsweeper.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.BaseActivity$$ViewBinder;

/**
 * Binds the skip, search and return views and the search box to the activity's fields, with
 * debounced clicks. unbind clears the fields.
 */
public class JoinSchoolActivity$$ViewBinder<T extends JoinSchoolActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails instead of returning null when the id is missing from the layout, so
    // each field set here is non-null once bind completes.
    view = finder.findRequiredView(source, R.id.skip_view, "field 'skipView' and method 'onViewClicked'");
    target.skipView = finder.castView(view, R.id.skip_view, "field 'skipView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_view, "field 'searchView' and method 'onViewClicked'");
    target.searchView = finder.castView(view, R.id.search_view, "field 'searchView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The search box gets no click listener; it is bound only so the activity can read its text.
    view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEditView'");
    target.searchEditView = finder.castView(view, R.id.search_edit, "field 'searchEditView'");
    // The return image forwards to the no-argument onViewClicked. The skip and search views
    // instead pass the clicked view, so the activity can switch on its id.
    view = finder.findRequiredView(source, R.id.returnhome_imageview, "field 'ivReturn' and method 'onViewClicked'");
    target.ivReturn = finder.castView(view, R.id.returnhome_imageview, "field 'ivReturn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.skipView = null;
    target.searchView = null;
    target.searchEditView = null;
    target.ivReturn = null;
  }
}

package com.garririx.flawsweeper.base;

import android.view.View;

import butterknife.ButterKnife;

import com.garririx.flawsweeper.R;

// Generated code from Butter Knife. Do not modify!
public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * titleBar is @Nullable: a layout without a title_bar leaves it null instead of failing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.title_bar, null);
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
  }
}

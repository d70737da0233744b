/*
 * Connects MainActivity's three layout views to its fields: bind() looks each one up by id in the
 * source and casts it to the field's type, and unbind() sets the same fields back to null. Both
 * methods first call the base activity's binder, so the inherited fields are handled too.
 */
package com.garririx.flawsweeper.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.BaseActivity$$ViewBinder;
import com.garririx.flawsweeper.view.WrapContentHeightViewPager;

public class MainActivity$$ViewBinder<T extends MainActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws, naming the field, if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.pull_wap_viewpager, "field 'pull'");
    target.pull = finder.castView(view, R.id.pull_wap_viewpager, "field 'pull'");
    view = finder.findRequiredView(source, R.id.pull_layout, "field 'pull_layout'");
    target.pull_layout = finder.castView(view, R.id.pull_layout, "field 'pull_layout'");
    view = finder.findRequiredView(source, R.id.zuohua_layout, "field 'zuohua'");
    target.zuohua = finder.castView(view, R.id.zuohua_layout, "field 'zuohua'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.pull = null;
    target.pull_layout = null;
    target.zuohua = null;
  }
}

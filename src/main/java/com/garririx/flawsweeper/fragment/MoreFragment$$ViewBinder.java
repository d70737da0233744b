/*
 * Connects MoreFragment's fields to its inflated views. Five rows (user info, campus, about,
 * feedback, version) are stored on the target, and each gets a debounced click listener that
 * forwards to the single onClick. The avatar image and three text views are only assigned, and
 * unbind nulls all nine fields.
 */
package com.garririx.flawsweeper.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;

public class MoreFragment$$ViewBinder<T extends MoreFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_info, "field 'user_info' and method 'onClick'");
    target.user_info = finder.castView(view, R.id.user_info, "field 'user_info'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view id is campus but the field is join_campus; onClick switches on the id, so renaming
    // the field does not affect routing.
    view = finder.findRequiredView(source, R.id.campus, "field 'join_campus' and method 'onClick'");
    target.join_campus = finder.castView(view, R.id.campus, "field 'join_campus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.about, "field 'about' and method 'onClick'");
    target.about = finder.castView(view, R.id.about, "field 'about'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback, "field 'feedback' and method 'onClick'");
    target.feedback = finder.castView(view, R.id.feedback, "field 'feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.version, "field 'version' and method 'onClick'");
    target.version = finder.castView(view, R.id.version, "field 'version'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on views are only found and cast; findRequiredView still throws if an id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.user_center_head, "field 'circleImageView'");
    // castView throws if the found view is not the field's type, here CircleImageView.
    target.circleImageView = finder.castView(view, R.id.user_center_head, "field 'circleImageView'");
    view = finder.findRequiredView(source, R.id.campus_text, "field 'campus_tv'");
    target.campus_tv = finder.castView(view, R.id.campus_text, "field 'campus_tv'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.version_tv, "field 'version_tv'");
    target.version_tv = finder.castView(view, R.id.version_tv, "field 'version_tv'");
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the listeners set in bind stay on the views.
    target.user_info = null;
    target.join_campus = null;
    target.about = null;
    target.feedback = null;
    target.version = null;
    target.circleImageView = null;
    target.campus_tv = null;
    target.user_name = null;
    target.version_tv = null;
  }
}

/*
 * Binds the crop screen's views and clicks. `bind` looks up each required view by id in the source
 * and casts it into the target's field. It then attaches debounced click listeners, and every
 * listener forwards to the target's single `OnClick`, which branches on the view id. `unbind`
 * clears the four view fields.
 */
package com.garririx.flawsweeper.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garririx.flawsweeper.R;

public class CutOneImageActivity$$ViewBinder<T extends com.garririx.flawsweeper.activity.CutOneImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_source_img, "field 'sourceImg'");
    target.sourceImg = finder.castView(view, R.id.iv_source_img, "field 'sourceImg'");
    view = finder.findRequiredView(source, R.id.crop_one_view, "field 'cropView'");
    target.cropView = finder.castView(view, R.id.crop_one_view, "field 'cropView'");
    view = finder.findRequiredView(source, R.id.verticalSeekBar, "field 'verticalSeekBar'");
    target.verticalSeekBar = finder.castView(view, R.id.verticalSeekBar, "field 'verticalSeekBar'");
    // The submit view is both a field and a click source, so the single required lookup serves the
    // cast and the listener.
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'submitButton' and method 'OnClick'");
    target.submitButton = finder.castView(view, R.id.tv_submit, "field 'submitButton'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.OnClick(p0);
      }
    });
    // Cancel and rotate have no field on the target; they are looked up only to attach a listener,
    // and lookup fails if the layout lacks them.
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_rotate, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.sourceImg = null;
    target.cropView = null;
    target.verticalSeekBar = null;
    target.submitButton = null;
  }
}

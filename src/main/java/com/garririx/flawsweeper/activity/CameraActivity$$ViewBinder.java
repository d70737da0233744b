/*
 * Connects CameraActivity's layout to the activity. bind looks up each view id in the source and
 * stores it in the matching field of the target. It also attaches listeners that send touches to
 * target.onTouch and clicks to target.OnClick, and those handlers tell the views apart by id.
 * unbind clears the same eight fields so the activity no longer holds the views; viewfinder_view
 * gets a listener but no field, so unbind has nothing to clear for it.
 */
package com.garririx.flawsweeper.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;

public class CameraActivity$$ViewBinder<T extends com.garririx.flawsweeper.activity.CameraActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description in its message when the id is missing
    // from the bound layout, so every view listed here must exist there.
    view = finder.findRequiredView(source, R.id.fl_root, "field 'fl_root'");
    target.fl_root = finder.castView(view, R.id.fl_root, "field 'fl_root'");
    view = finder.findRequiredView(source, R.id.btn_camera_shutter, "field 'btn_camera_shutter' and method 'onTouch'");
    target.btn_camera_shutter = finder.castView(view, R.id.btn_camera_shutter, "field 'btn_camera_shutter'");
    // Shutter touches and viewfinder touches both go to the same target.onTouch. That method
    // starts a capture only on ACTION_UP from the shutter, and it refocuses on any touch event
    // from the viewfinder.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_sel, "field 'btn_sel' and method 'OnClick'");
    target.btn_sel = finder.castView(view, R.id.btn_sel, "field 'btn_sel'");
    // The debouncing listener drops a click that arrives right after another one, so a quick
    // double tap reaches OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_light, "field 'btn_light' and method 'OnClick'");
    target.btn_light = finder.castView(view, R.id.btn_light, "field 'btn_light'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'OnClick'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'OnClick'");
    target.btn_cancel = finder.castView(view, R.id.btn_cancel, "field 'btn_cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_tv_info, "field 'fl_tv_info'");
    target.fl_tv_info = finder.castView(view, R.id.fl_tv_info, "field 'fl_tv_info'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tv_info'");
    target.tv_info = finder.castView(view, R.id.tv_info, "field 'tv_info'");
    // Only a listener is attached here, because CameraActivity has no field for the viewfinder.
    view = finder.findRequiredView(source, R.id.viewfinder_view, "method 'onTouch'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.fl_root = null;
    target.btn_camera_shutter = null;
    target.btn_sel = null;
    target.btn_light = null;
    target.btn_ok = null;
    target.btn_cancel = null;
    target.fl_tv_info = null;
    target.tv_info = null;
  }
}

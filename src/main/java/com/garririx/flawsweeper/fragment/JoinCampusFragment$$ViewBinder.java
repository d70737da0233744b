/*
 * Connects JoinCampusFragment's bound fields and click handling to its inflated layout. bind looks
 * up each view by ID in the source, casts it to the field's type and assigns it to the target, and
 * unbind clears the same six fields. Both button listeners forward to the fragment's single
 * onclick, which tells the buttons apart by view ID.
 */
package com.garririx.flawsweeper.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class JoinCampusFragment$$ViewBinder<T extends JoinCampusFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings only name the field or method in the error Butter Knife raises when a
   * required view is absent from the source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_campus, "field 'campusLayout'");
    target.campusLayout = finder.castView(view, R.id.rg_campus, "field 'campusLayout'");
    view = finder.findRequiredView(source, R.id.btn_join, "field 'joinBtn' and method 'onclick'");
    target.joinBtn = finder.castView(view, R.id.btn_join, "field 'joinBtn'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap on join does not reach onclick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onclick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.refesh, "field 'refesh' and method 'onclick'");
    target.refesh = finder.castView(view, R.id.refesh, "field 'refesh'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onclick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.campus_info, "field 'mTVCampus'");
    target.mTVCampus = finder.castView(view, R.id.campus_info, "field 'mTVCampus'");
    view = finder.findRequiredView(source, R.id.campus_layout, "field 'campus_layout'");
    target.campus_layout = finder.castView(view, R.id.campus_layout, "field 'campus_layout'");
    view = finder.findRequiredView(source, R.id.net_error_layout, "field 'net_error_layout'");
    target.net_error_layout = finder.castView(view, R.id.net_error_layout, "field 'net_error_layout'");
  }

  /**
   * Sets every bound field back to null so the fragment keeps no view references after unbinding.
   * The listeners that bind set stay on the views.
   */
  @Override public void unbind(T target) {
    target.campusLayout = null;
    target.joinBtn = null;
    target.refesh = null;
    target.mTVCampus = null;
    target.campus_layout = null;
    target.net_error_layout = null;
  }
}

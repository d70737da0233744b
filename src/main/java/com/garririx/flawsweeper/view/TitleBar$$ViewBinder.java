/*
 * Butter Knife binder that fills TitleBar's view fields from the inflated layout and routes their
 * clicks to its onClick. bind looks up each id on the source, which fails if a required view is
 * absent. It casts each view to its field's type and gives the clickable ones a debouncing
 * listener that calls target.onClick. unbind nulls every field that bind set, so the target keeps
 * no view references afterwards.
 */
package com.garririx.flawsweeper.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;

// Generated code from Butter Knife. Do not modify!
public class TitleBar$$ViewBinder<T extends TitleBar> implements ButterKnife.ViewBinder<T> {
  /**
   * The string arguments only name the field and method in the error raised when a view is absent
   * or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One variable serves every lookup; each listener attaches to the view found just before it.
    View view;
    // Lookups run in this fixed order, so the first absent id stops binding and leaves the later
    // fields unset.
    view = finder.findRequiredView(source, R.id.btn_title_bar_left, "field 'leftBtn' and method 'onClick'");
    target.leftBtn = (Button) finder.castView(view, R.id.btn_title_bar_left, "field 'leftBtn'");
    // The debouncing listener drops repeated clicks that arrive before the previous one is
    // handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_title_bar_right, "field 'rightBtn' and method 'onClick'");
    target.rightBtn = (Button) finder.castView(view, R.id.btn_title_bar_right, "field 'rightBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_bar_left, "field 'leftIv' and method 'onClick'");
    target.leftIv = (ImageView) finder.castView(view, R.id.iv_title_bar_left, "field 'leftIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_bar_right, "field 'rightIv' and method 'onClick'");
    target.rightIv = (ImageView) finder.castView(view, R.id.iv_title_bar_right, "field 'rightIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_bar_right_ex, "field 'rightIvEx' and method 'onClick'");
    target.rightIvEx = (ImageView) finder.castView(view, R.id.iv_title_bar_right_ex, "field 'rightIvEx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // titleTv, center_pull and titleLayout get no click binding here. Title clicks are set
    // through setTitleOnClickListener instead.
    view = finder.findRequiredView(source, R.id.tv_title_bar_title, "field 'titleTv'");
    target.titleTv = (TextView) finder.castView(view, R.id.tv_title_bar_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.iv_title_bar_share, "field 'rightShare' and method 'onClick'");
    target.rightShare = (ImageView) finder.castView(view, R.id.iv_title_bar_share, "field 'rightShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_bar_back_layout, "field 'back_layout' and method 'onClick'");
    target.back_layout = (RelativeLayout) finder.castView(view, R.id.title_bar_back_layout, "field 'back_layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No listener here: center_pull is looked up only so TitleBar can hand it out through
    // getCenterPullImg.
    view = finder.findRequiredView(source, R.id.center_pull, "field 'center_pull'");
    target.center_pull = (ImageView) finder.castView(view, R.id.center_pull, "field 'center_pull'");
    view = finder.findRequiredView(source, R.id.tv_title_bar_title_layout, "field 'titleLayout'");
    target.titleLayout = (RelativeLayout) finder.castView(view, R.id.tv_title_bar_title_layout, "field 'titleLayout'");
  }

  /**
   * Clears the same ten fields that bind set; the listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.leftBtn = null;
    target.rightBtn = null;
    target.leftIv = null;
    target.rightIv = null;
    target.rightIvEx = null;
    target.titleTv = null;
    target.rightShare = null;
    target.back_layout = null;
    target.center_pull = null;
    target.titleLayout = null;
  }
}

/*
 * ButterKnife binder for DisplayFragment: bind finds each required view by id, casts it into the
 * matching field, and wires both answer buttons to the fragment's onClick; unbind nulls every
 * bound field. Each description string names the field so that an error about a missing or wrongly
 * typed view points to it. Binding must happen after the fragment's layout is inflated, since
 * every view is looked up in it.
 */
package com.garririx.flawsweeper.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.view.TitleBar;

public class DisplayFragment$$ViewBinder<T extends DisplayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: find the view, then cast it to the field's type, so a view of
    // the wrong type fails at the cast.
    view = finder.findRequiredView(source, R.id.ct, "field 'ivCt'");
    target.ivCt = finder.castView(view, R.id.ct, "field 'ivCt'");
    view = finder.findRequiredView(source, R.id.correct, "field 'ivCorrect'");
    target.ivCorrect = finder.castView(view, R.id.correct, "field 'ivCorrect'");
    view = finder.findRequiredView(source, R.id.time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.source, "field 'tvSource'");
    target.tvSource = finder.castView(view, R.id.source, "field 'tvSource'");
    view = finder.findRequiredView(source, R.id.wrong_reason, "field 'tvWrongReason'");
    target.tvWrongReason = finder.castView(view, R.id.wrong_reason, "field 'tvWrongReason'");
    view = finder.findRequiredView(source, R.id.rb_important_status, "field 'rbImportant'");
    target.rbImportant = finder.castView(view, R.id.rb_important_status, "field 'rbImportant'");
    view = finder.findRequiredView(source, R.id.rb_skill_status, "field 'rbSkill'");
    target.rbSkill = finder.castView(view, R.id.rb_skill_status, "field 'rbSkill'");
    // The description names both the field and the method because this view also gets the click
    // listener.
    view = finder.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'onClick'");
    target.btnRight = finder.castView(view, R.id.btnRight, "field 'btnRight'");
    // A debouncing listener ignores a repeated click until the main thread has handled the first,
    // so rapid taps send one count update.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnWrong, "field 'btnWrong' and method 'onClick'");
    target.btnWrong = finder.castView(view, R.id.btnWrong, "field 'btnWrong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.title_bar, "field 'bar'");
    target.bar = finder.castView(view, R.id.title_bar, "field 'bar'");
  }

  /**
   * Nulls every field set in bind so the fragment keeps no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivCt = null;
    target.ivCorrect = null;
    target.tvTime = null;
    target.tvStatus = null;
    target.tvSource = null;
    target.tvWrongReason = null;
    target.rbImportant = null;
    target.rbSkill = null;
    target.btnRight = null;
    target.btnWrong = null;
    target.bar = null;
  }
}

/*
 * Connects EditFragment's layout to its fields and click handler. bind looks up each required view
 * by resource id, casts it to the field's type and stores it on the target. It also attaches
 * debounced listeners that forward clicks on the pull arrow and the submit button to
 * target.onClick. unbind clears the nine view fields so the target stops holding them.
 */
package com.garririx.flawsweeper.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.view.FlowRadioGroup;

public class EditFragment$$ViewBinder<T extends EditFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with an error naming the field when the id is absent from source or the view
   * has another type, so the layout must contain all ten ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_grade, "field 'rgGrade'");
    target.rgGrade = (FlowRadioGroup) finder.castView(view, R.id.rg_grade, "field 'rgGrade'");
    view = finder.findRequiredView(source, R.id.rg_subject, "field 'rgSubject'");
    target.rgSubject = (FlowRadioGroup) finder.castView(view, R.id.rg_subject, "field 'rgSubject'");
    view = finder.findRequiredView(source, R.id.iv_ct, "field 'iv_ct'");
    target.iv_ct = (ImageView) finder.castView(view, R.id.iv_ct, "field 'iv_ct'");
    view = finder.findRequiredView(source, R.id.iv_correct, "field 'iv_correct'");
    target.iv_correct = (ImageView) finder.castView(view, R.id.iv_correct, "field 'iv_correct'");
    view = finder.findRequiredView(source, R.id.iv_pull, "field 'ivPull' and method 'onClick'");
    target.ivPull = (ImageView) finder.castView(view, R.id.iv_pull, "field 'ivPull'");
    // The debouncing listener ignores clicks that come in quick succession, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_important_status, "field 'rbImportant'");
    target.rbImportant = (RatingBar) finder.castView(view, R.id.rb_important_status, "field 'rbImportant'");
    view = finder.findRequiredView(source, R.id.rb_skill_status, "field 'rbSkill'");
    target.rbSkill = (RatingBar) finder.castView(view, R.id.rb_skill_status, "field 'rbSkill'");
    view = finder.findRequiredView(source, R.id.source, "field 'etSource'");
    target.etSource = (EditText) finder.castView(view, R.id.source, "field 'etSource'");
    view = finder.findRequiredView(source, R.id.wrong_reason, "field 'etWrongReason'");
    target.etWrongReason = (EditText) finder.castView(view, R.id.wrong_reason, "field 'etWrongReason'");
    // The submit button gets no field, only its listener, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btnSubmit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.rgGrade = null;
    target.rgSubject = null;
    target.iv_ct = null;
    target.iv_correct = null;
    target.ivPull = null;
    target.rbImportant = null;
    target.rbSkill = null;
    target.etSource = null;
    target.etWrongReason = null;
  }
}

/*
 * Fills each view field of a TestPaperFragment from the view with the matching id under source,
 * and makes three views pass their clicks to the fragment's onclick. bind has to run before the
 * fragment reads any of these fields. unbind then sets every field that bind filled back to null.
 */
package com.garririx.flawsweeper.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;

/**
 * Typed on T so the same binder serves TestPaperFragment and any subclass of it.
 */
public class TestPaperFragment$$ViewBinder<T extends TestPaperFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when source has no view with this id, and the quoted text names the
    // member in that message. castView then casts to the field's declared type and throws on a
    // mismatch.
    view = finder.findRequiredView(source, R.id.begin_time_text_time, "field 'begin_time_text'");
    // Field names and id names do not line up one to one: begin_time_text takes
    // begin_time_text_time, while begin_time takes begin_time_text.
    target.begin_time_text = finder.castView(view, R.id.begin_time_text_time, "field 'begin_time_text'");
    view = finder.findRequiredView(source, R.id.end_time_text_time, "field 'end_time_text'");
    target.end_time_text = finder.castView(view, R.id.end_time_text_time, "field 'end_time_text'");
    view = finder.findRequiredView(source, R.id.begin_time_text, "field 'begin_time'");
    target.begin_time = finder.castView(view, R.id.begin_time_text, "field 'begin_time'");
    view = finder.findRequiredView(source, R.id.end_time_text, "field 'end_time'");
    target.end_time = finder.castView(view, R.id.end_time_text, "field 'end_time'");
    view = finder.findRequiredView(source, R.id.rg_grades, "field 'rg_grades'");
    target.rg_grades = finder.castView(view, R.id.rg_grades, "field 'rg_grades'");
    view = finder.findRequiredView(source, R.id.rg_subject, "field 'rg_subject'");
    target.rg_subject = finder.castView(view, R.id.rg_subject, "field 'rg_subject'");
    view = finder.findRequiredView(source, R.id.open, "field 'open'");
    target.open = finder.castView(view, R.id.open, "field 'open'");
    view = finder.findRequiredView(source, R.id.open_subject, "field 'open_subject'");
    target.open_subject = finder.castView(view, R.id.open_subject, "field 'open_subject'");
    view = finder.findRequiredView(source, R.id.edit_email, "field 'edit_email'");
    target.edit_email = finder.castView(view, R.id.edit_email, "field 'edit_email'");
    view = finder.findRequiredView(source, R.id.tel, "field 'tel'");
    target.tel = finder.castView(view, R.id.tel, "field 'tel'");
    view = finder.findRequiredView(source, R.id.hava_data, "field 'have_data'");
    // The have_data field is filled from the id spelled hava_data.
    target.have_data = finder.castView(view, R.id.hava_data, "field 'have_data'");
    view = finder.findRequiredView(source, R.id.ll_empty_hint, "field 'll_hint'");
    target.ll_hint = finder.castView(view, R.id.ll_empty_hint, "field 'll_hint'");
    view = finder.findRequiredView(source, R.id.btn_send, "method 'onclick'");
    // A debouncing listener drops a click that arrives while an earlier debounced click is still
    // pending, so a quick double tap reaches onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onclick picks its action from p0's id, so this one call serves all three views.
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.begin_time, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.end_time, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on their views.
    target.begin_time_text = null;
    target.end_time_text = null;
    target.begin_time = null;
    target.end_time = null;
    target.rg_grades = null;
    target.rg_subject = null;
    target.open = null;
    target.open_subject = null;
    target.edit_email = null;
    target.tel = null;
    target.have_data = null;
    target.ll_hint = null;
  }
}

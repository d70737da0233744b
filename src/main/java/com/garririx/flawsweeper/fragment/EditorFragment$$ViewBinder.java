/*
 * Binds EditorFragment's text field and submit button by resource id, failing if either is missing
 * or of another type, and sends debounced submit clicks to target.onclick; unbind clears both
 * fields.
 */
package com.garririx.flawsweeper.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;

public class EditorFragment$$ViewBinder<T extends EditorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_user, "field 'editText'");
    target.editText = (EditText) finder.castView(view, R.id.edit_user, "field 'editText'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'submit' and method 'onclick'");
    target.submit = (Button) finder.castView(view, R.id.btn_submit, "field 'submit'");
    // The clicked view is dropped here, since onclick takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.editText = null;
    target.submit = null;
  }
}

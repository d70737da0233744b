/*
 * Binds LoginFragment's layout to its fields and click handler. bind finds the phone and code
 * inputs and the two buttons in the given source, stores them on the target, and sends clicks on
 * both buttons to the same onclick method. unbind clears the four fields again.
 */
package com.garririx.flawsweeper.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, quoting the description, when the id is not in the layout, so the
    // layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'phoneNumber'");
    target.phoneNumber = finder.castView(view, R.id.edit_phone, "field 'phoneNumber'");
    view = finder.findRequiredView(source, R.id.edit_auth_code, "field 'code'");
    target.code = finder.castView(view, R.id.edit_auth_code, "field 'code'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'login' and method 'onclick'");
    target.login = finder.castView(view, R.id.btn_login, "field 'login'");
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to onclick, which
    // then tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_get_code, "field 'getCode' and method 'onclick'");
    target.getCode = finder.castView(view, R.id.btn_get_code, "field 'getCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the field references are dropped; the listeners set in bind stay on the views.
    target.phoneNumber = null;
    target.code = null;
    target.login = null;
    target.getCode = null;
  }
}

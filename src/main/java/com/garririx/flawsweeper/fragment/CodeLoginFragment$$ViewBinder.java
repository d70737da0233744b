/*
 * Connects CodeLoginFragment to its inflated layout. bind looks up four views by id, stores them
 * in the fragment's fields, and wires taps on tv_verify and iv_del_phone to the fragment's handler
 * methods; unbind clears those fields again. bind must run after the layout exists, and a missing
 * id makes findRequiredView throw with the quoted field text.
 */
package com.garririx.flawsweeper.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;

public class CodeLoginFragment$$ViewBinder<T extends CodeLoginFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'onTvVerifyClicked'");
    target.tvVerify = finder.castView(view, R.id.tv_verify, "field 'tvVerify'");
    // DebouncingOnClickListener drops further taps until the current one is handled, so a quick
    // double tap calls onTvVerifyClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTvVerifyClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone_num, "field 'etPhoneNum'");
    target.etPhoneNum = finder.castView(view, R.id.et_phone_num, "field 'etPhoneNum'");
    view = finder.findRequiredView(source, R.id.et_verify, "field 'etVerify'");
    target.etVerify = finder.castView(view, R.id.et_verify, "field 'etVerify'");
    view = finder.findRequiredView(source, R.id.iv_del_phone, "field 'ivDelPhone' and method 'onDelViewClicked'");
    target.ivDelPhone = finder.castView(view, R.id.iv_del_phone, "field 'ivDelPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDelViewClicked();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvVerify = null;
    target.etPhoneNum = null;
    target.etVerify = null;
    target.ivDelPhone = null;
  }
}

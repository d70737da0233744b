/*
 * Wires the register screen's views to the activity. Each required view is looked up in the source
 * and cast into its field, and all five get a debounced click listener that calls back into the
 * activity. bind must run before the fields are used, and unbind nulls them.
 */
package com.garririx.flawsweeper.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onBtnNextClicked'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBtnNextClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onTvLoginClicked'");
    target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTvLoginClicked();
      }
    });
    // The field rlBack is bound to the view rl_top, so a tap anywhere on that top view calls
    // onBackArrowClicked.
    view = finder.findRequiredView(source, R.id.rl_top, "field 'rlBack' and method 'onBackArrowClicked'");
    target.rlBack = finder.castView(view, R.id.rl_top, "field 'rlBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackArrowClicked();
      }
    });
    // The agreement icon and the agreement text share one handler, and each passes the tapped view
    // as its argument.
    view = finder.findRequiredView(source, R.id.iv_useragreement, "field 'iv_useragreement' and method 'onUserAgreementClicked'");
    target.iv_useragreement = finder.castView(view, R.id.iv_useragreement, "field 'iv_useragreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUserAgreementClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_useragreement, "field 'tv_useragreement' and method 'onUserAgreementClicked'");
    target.tv_useragreement = finder.castView(view, R.id.tv_useragreement, "field 'tv_useragreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUserAgreementClicked(p0);
      }
    });
  }

  /**
   * Clears only the five fields bound above; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.btnNext = null;
    target.tvLogin = null;
    target.rlBack = null;
    target.iv_useragreement = null;
    target.tv_useragreement = null;
  }
}

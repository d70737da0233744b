package com.garririx.flawsweeper.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garririx.flawsweeper.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View btnNextView;
  private View tvLoginView;
  private View rlBackView;
  private View agreementIconView;
  private View userAgreementView;

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onBtnNextClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", TextView.class);
    btnNextView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnNextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onTvLoginClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_top, "field 'rlBack' and method 'onBackArrowClicked'");
    target.rlBack = Utils.castView(view, R.id.rl_top, "field 'rlBack'", RelativeLayout.class);
    rlBackView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackArrowClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_useragreement, "field 'iv_useragreement' and method 'butterClick'");
    target.iv_useragreement = Utils.castView(view, R.id.iv_useragreement, "field 'iv_useragreement'", ImageView.class);
    agreementIconView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.butterClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_useragreement, "field 'tv_useragreement' and method 'butterClick'");
    target.tv_useragreement = Utils.castView(view, R.id.tv_useragreement, "field 'tv_useragreement'", TextView.class);
    userAgreementView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.butterClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.tvLogin = null;
    target.rlBack = null;
    target.iv_useragreement = null;
    target.tv_useragreement = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    rlBackView.setOnClickListener(null);
    rlBackView = null;
    agreementIconView.setOnClickListener(null);
    agreementIconView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
  }
}

package com.garririx.flawsweeper.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garririx.flawsweeper.R;

public class CodeLoginFragment_ViewBinding implements Unbinder {
  private CodeLoginFragment target;

  private View tvVerifyView;
  private View delPhoneView;

  public CodeLoginFragment_ViewBinding(final CodeLoginFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'onTvVerifyClicked'");
    target.tvVerify = Utils.castView(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    tvVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvVerifyClicked();
      }
    });
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etPhoneNum'", EditText.class);
    target.etVerify = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'etVerify'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_del_phone, "field 'ivDelPhone' and method 'onDelViewClicked'");
    target.ivDelPhone = Utils.castView(view, R.id.iv_del_phone, "field 'ivDelPhone'", ImageView.class);
    delPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CodeLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVerify = null;
    target.etPhoneNum = null;
    target.etVerify = null;
    target.ivDelPhone = null;

    tvVerifyView.setOnClickListener(null);
    tvVerifyView = null;
    delPhoneView.setOnClickListener(null);
    delPhoneView = null;
  }
}

package com.garririx.flawsweeper.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garririx.flawsweeper.R;

public class PwdLoginFragment_ViewBinding implements Unbinder {
  private PwdLoginFragment target;

  private View delPhoneView;

  public PwdLoginFragment_ViewBinding(final PwdLoginFragment target, View source) {
    this.target = target;

    View view;
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etPhoneNum'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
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
    PwdLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNum = null;
    target.etPwd = null;
    target.ivDelPhone = null;

    delPhoneView.setOnClickListener(null);
    delPhoneView = null;
  }
}

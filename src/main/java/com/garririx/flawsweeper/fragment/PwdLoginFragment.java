/*
 * Handles the phone-and-password part of the login screen. A touch listener on the password field
 * turns taps on its right-hand icon into a toggle between hidden and plain text, swapping the icon
 * to match. Both fields report to this fragment as a TextWatcher, which enables LoginActivity's
 * login button only when both fields are non-empty. A second watcher shows the delete icon while
 * the phone field has text.
 */
package com.garririx.flawsweeper.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.activity.LoginActivity;

public class PwdLoginFragment extends Fragment implements TextWatcher {

	@Bind(R.id.et_phone_num)
	EditText etPhoneNum;
	@Bind(R.id.et_pwd)
	EditText etPwd;
	@Bind(R.id.iv_del_phone)
	ImageView ivDelPhone;

	/**
	 * Starts false, so the first tap on the icon shows the password and sets the show icon.
	 */
	private boolean passwordVisible = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pwd_login, container, false);
		ButterKnife.bind(this, view);

		final Drawable pwd_login = getResources().getDrawable(R.drawable.icon_pwd_login);
		final Drawable pwd_hide = getResources().getDrawable(R.drawable.icon_pwd_hide);
		final Drawable pwd_show = getResources().getDrawable(R.drawable.icon_pwd_show);
		// setCompoundDrawables uses the bounds already set on each drawable, so each is sized to
		// its minimum dimensions here; without bounds the icons would have no size.
		pwd_login.setBounds(0, 0, pwd_login.getMinimumWidth(), pwd_login.getMinimumHeight());
		pwd_hide.setBounds(0, 0, pwd_hide.getMinimumWidth(), pwd_hide.getMinimumHeight());
		pwd_show.setBounds(0, 0, pwd_show.getMinimumWidth(), pwd_show.getMinimumHeight());

		etPwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getCompoundDrawables returns left, top, right and bottom in that order, so index
				// 2 is the right-hand icon.
				final int DRAWABLE_RIGHT = 2;
				Drawable drawable = etPwd.getCompoundDrawables()[DRAWABLE_RIGHT];
				if (drawable == null) {
					return false;
				}
				// Acts once per tap, on release.
				if (event.getAction() != MotionEvent.ACTION_UP) return false;

				// True when the touch lands in a strip as wide as the icon just inside the right
				// padding. For example, with a 600-pixel field, 20 padding and a 48-wide icon,
				// this is x above 532.
				if (event.getX() > etPwd.getWidth() - etPwd.getPaddingRight() - drawable.getIntrinsicWidth()) {
					if (passwordVisible) {
						etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						// The left icon is passed again because setCompoundDrawables replaces all
						// four drawables.
						etPwd.setCompoundDrawables(pwd_login, null, pwd_hide, null);
					} else {
						etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
						etPwd.setCompoundDrawables(pwd_login, null, pwd_show, null);
					}
					passwordVisible = !passwordVisible;
				}
				// Always returns false, so the field still receives the touch for focus and cursor
				// placement.
				return false;
			}
		});
		etPhoneNum.addTextChangedListener(this);
		etPwd.addTextChangedListener(this);
		etPhoneNum.addTextChangedListener(new TextWatcher() {       //登录有手机号时显示清空符号
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if(TextUtils.isEmpty(charSequence)){
					ivDelPhone.setVisibility(View.GONE);
				}else{
					ivDelPhone.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		return view;
	}

	public String getPhone() {
		// Returns an empty string while the views are not bound.
		if (etPhoneNum == null) return "";
		return etPhoneNum.getText().toString().trim();
	}

	public void setPhone(String phone) {
		etPhoneNum.setText(phone);
	}

	public String getPassword() {
		if (etPwd == null) return "";
		return etPwd.getText().toString().trim();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@OnClick(R.id.iv_del_phone)
	public void onDelViewClicked() {
		// Clearing fires the watchers, which hide the delete icon and disable the login button.
		etPhoneNum.setText("");
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	}

	/**
	 * The host is always cast to LoginActivity. The button is enabled only when the trimmed phone
	 * and password are both non-empty.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		((LoginActivity) getActivity()).setLoginButtonEnabled(!getPhone().isEmpty() && !getPassword().isEmpty());
	}
}

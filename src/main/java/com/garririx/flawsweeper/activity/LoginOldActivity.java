/*
 * Runs the login screen: it checks that the phone field holds exactly 11 characters and the
 * password is non-empty, then sends both through LoginService. On success it loads the user info
 * before clearing the busy state. The busy state is a progress dialog plus a disabled login
 * button, and it is cleared on login failure or when the info load finishes. Taps on register or
 * find-password open the same screen in different modes. A find-password result can prefill the
 * phone field.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.http.JsonResponseHandler;
import com.garririx.flawsweeper.http.LoginService;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.entity.Uid;
import com.garririx.flawsweeper.util.KeyboardUtil;
import com.garririx.flawsweeper.util.UserInfoLoader;
import com.garririx.flawsweeper.view.MyPasswordEditTextView;

import org.apache.http.Header;

public class LoginOldActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	// 帐号密码
	private EditText phoneEditText;
	private MyPasswordEditTextView passwordEditText;

	// 登录
	private TextView loginButton;
	// 删除手机号
	private ImageView clearPhoneButton;

	/**
	 * Written only by validateInput and read by requestLogin, so requestLogin depends on
	 * validateInput having passed first.
	 */
	private String phoneNumber;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initViews();
		initPhoneTextWatcher();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the request code used when find-password is started. Only result code 1001 with
		// a non-empty PHONE_NUMBER extra fills the field; any other result leaves the screen
		// unchanged.
		if (requestCode == 1000 && resultCode == 1001) {
			if (data != null) {
				String phoneNumber = data.getStringExtra("PHONE_NUMBER");
				if (TextUtils.isEmpty(phoneNumber)) {
					return;
				}
				phoneEditText.setText(phoneNumber);
				clearPhoneButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_textview);
		phoneEditText = (EditText) findViewById(R.id.et_mobilephone_num);
		passwordEditText = (MyPasswordEditTextView) findViewById(R.id.et_pwd);
		loginButton = (TextView) findViewById(R.id.btn_login);

		View returnView = findViewById(R.id.returnhome_imageview);
		returnView.setVisibility(View.VISIBLE);
		returnView.setOnClickListener(this);

		titleView.setText(getString(R.string.login));
		findViewById(R.id.tv_findpwd).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		loginButton.setOnClickListener(this);

		clearPhoneButton = (ImageView) findViewById(R.id.iv_del_phone);
		clearPhoneButton.setOnClickListener(this);
	}

	private void initPhoneTextWatcher() {
		phoneEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the clear button shown only while the field has text, so clearing it
				// through iv_del_phone also hides the button.
				if (TextUtils.isEmpty(s)) {
					clearPhoneButton.setVisibility(View.GONE);
				} else {
					clearPhoneButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Register and find-password open the same activity, told apart by the extra value 1 or 2.
		// Only find-password waits for a result, handled in onActivityResult.
		case R.id.tv_register:
			Intent intent = new Intent(this, RegisterGetPasswordActivity.class);
			intent.putExtra("TYPE_REGISTER_GET_PASSWORD", 1);
			startActivity(intent);
			break;
		case R.id.tv_findpwd:
			Intent findPasswordIntent = new Intent(this, RegisterGetPasswordActivity.class);
			findPasswordIntent.putExtra("TYPE_REGISTER_GET_PASSWORD", 2);
			startActivityForResult(findPasswordIntent, 1000);
			break;
		case R.id.returnhome_imageview:
			finish();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.hide:
			KeyboardUtil.hide(this);
			break;
		case R.id.iv_del_phone:
			phoneEditText.setText("");
			break;
		}
	}

	public void login() {
		if (validateInput()) {
			showProgressDialog("登录中.....");
			requestLogin();
			// The button stays disabled until the failure callback or the user-info callback
			// re-enables it, so repeated taps cannot start a second login while one is running.
			loginButton.setEnabled(false);
		}
	}

	/**
	 * 用户输入验证
	 */
	private boolean validateInput() {
		// 验证电话号码
		if (phoneEditText.getText().toString().equals("")) {
			toastShortOnUIThread(getString(R.string.login_phone_empty));
			return false;
		} else {
			phoneNumber = phoneEditText.getText().toString();
			// Only the length is checked, not the characters: "1380013800" (10 characters) is
			// rejected, while any 11 characters pass.
			if (phoneNumber.length() != 11) {
				toastShortOnUIThread(getString(R.string.login_phone_error));
				return false;
			}
		}
		// 验证密码
		if (passwordEditText.getText().toString().equals("")) {
			toastShortOnUIThread(getString(R.string.login_password_empty));
			return false;
		} else {
			// The password is checked only for being empty, so a single space is accepted as is.
			password = passwordEditText.getText().toString();
		}
		return true;
	}

	public void requestLogin() {
		KeyboardUtil.hide(this);

		LoginService.getInstance().login(this, phoneNumber, password, new JsonResponseHandler(this) {

			@Override
			public void onSuccess(Object obj) {
				Uid uid = (Uid) obj;
				onLoginSuccess(uid);
			}

			@Override
			public void onFailure(int failureReason, Header[] headers, String msg, Throwable error) {
				// The base handler's failure handling runs first; this screen then undoes the busy
				// state set in login().
				super.onFailure(failureReason, headers, msg, error);
				LoginOldActivity.this.loginButton.setEnabled(true);
				LoginOldActivity.this.closeProgressDialog();
			}

			// The progress dialog stays open and the button stays disabled across both the login
			// and the user-info requests. They are cleared only when loadUserInfo reports
			// onFinish.
			public void onLoginSuccess(final Uid uid) {
				// 获取用户信息
				UserInfoLoader.getInstance().loadUserInfo(LoginOldActivity.this, new UserInfoLoader.UserInfoCallback() {
					@Override
					public void onFinish() {
						LoginOldActivity.this.loginButton.setEnabled(true);
						LoginOldActivity.this.closeProgressDialog();
					}
				});
			}

		});
	}

}

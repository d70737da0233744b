/*
 * One screen serves both registration (type 1) and password reset (type 2), selected by the
 * "TYPE_REGISTER_GET_PASSWORD" extra. Requesting an SMS code validates only the phone number and
 * sends a signature derived from the current time. When that succeeds, a single-thread scheduler
 * ticks once a second and drives a countdown on the code button through the UI thread. Submit
 * becomes enabled once all four fields are non-empty. A click then runs checkInput, which copies
 * the trimmed values into fields, before calling the register or reset API; those calls read the
 * fields, so checkInput must succeed first.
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
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.entity.Uid;
import com.garririx.flawsweeper.tools.ConfirmDialogHelper;
import com.garririx.flawsweeper.view.MyPasswordEditTextView;

import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

public class RegisterGetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private TextView submitButton; // 完成 / 确认
	// 项目注册、找回密码界面的Button
	private TextView getCodeButton;

	private EditText phoneEdit, verifyCodeEdit;
	private MyPasswordEditTextView passwordEdit;
	private MyPasswordEditTextView repeatPasswordEdit;
	private ImageView clearPhoneView;

	/**
	 * These fields are filled only by checkInput, and the API calls read them.
	 */
	private String phone, password, repeatPassword, verifyCode;

	// 1: 注册, 2: 找回密码
	private int type = 1;
	// 验证码倒计时
	private int countdown = 60;

	// 开启一个计时线程
	private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		// All fields start empty, so this first call leaves Submit disabled.
		updateSubmitState();
	}

	private void initViews() {
		// Defaults to 1. For any other value, the title and button keep their layout text.
		type = getIntent().getIntExtra("TYPE_REGISTER_GET_PASSWORD", 1);
		TextView titleView= (TextView) findViewById(R.id.title_textview);
		submitButton = (TextView) findViewById(R.id.btn_submit);
		if (type == 1) {
			titleView.setText(R.string.register);
			submitButton.setText(R.string.complete);
		} else if (type == 2) {
			titleView.setText(R.string.findpwd);
			submitButton.setText(R.string.confirm);
		}
		View returnHome = findViewById(R.id.returnhome_imageview);
		returnHome.setVisibility(View.VISIBLE);// 返回主页
		returnHome.setOnClickListener(this);

		phoneEdit = (EditText) findViewById(R.id.et_mobilephone_num);// 手机号码
		verifyCodeEdit = (EditText) findViewById(R.id.et_verifycode);// 验证码
		passwordEdit = (MyPasswordEditTextView) findViewById(R.id.et_pwd);// 密码
		repeatPasswordEdit = (MyPasswordEditTextView) findViewById(R.id.et_repeat_pwd);// 重复密码
		getCodeButton = (TextView) findViewById(R.id.btn_verify_code);// 验证码获取

		clearPhoneView = (ImageView) findViewById(R.id.iv_del_phone);

		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		clearPhoneView.setOnClickListener(this);

		// Every watcher re-evaluates the Submit state on each edit. The phone watcher also hides
		// the clear icon while the field is empty.
		phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitState();
				if(TextUtils.isEmpty(s)) {
					clearPhoneView.setVisibility(View.GONE);
				} else {
					clearPhoneView.setVisibility(View.VISIBLE);
				}
			}
		});
		verifyCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitState();
			}
		});
		passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitState();
			}
		});
		repeatPasswordEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitState();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit: // 注册 ,找回密码的提交按钮
			// Any type other than 1 goes to the reset path.
			if (checkInput(false)) {
				if (type == 1) {
					registerUser();
				} else {
					resetPassword();
				}
			}
			break;
		case R.id.btn_verify_code: // 获取验证码
			// Passing true stops checkInput right after the phone checks, so a code can be
			// requested before the other fields are filled.
			if (checkInput(true)) {
				sendVerifyCode();
			}
			break;
	case R.id.iv_del_phone:
			phoneEdit.setText("");
			break;
		case R.id.returnhome_imageview: // 返回
			finish();
			break;
		}
	}

	/**
	 * This checks emptiness only. Length, format and password matching are left to checkInput at
	 * click time.
	 */
	private void updateSubmitState() {
		if (TextUtils.isEmpty(phoneEdit.getText()) 
				|| TextUtils.isEmpty(verifyCodeEdit.getText())
				|| TextUtils.isEmpty(passwordEdit.getText()) 
				|| TextUtils.isEmpty(repeatPasswordEdit.getText())) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
	}

	private void registerUser() {
		// Submit stays disabled while the request is in flight. It is re-enabled on failure or
		// when the success dialog is confirmed.
		submitButton.setEnabled(false);
		showProgressDialog();
		ApiClient.getInstance().register(this, phone, password, repeatPassword, verifyCode, new ApiCallback<Uid>(this) {
			@Override
			public void onSuccess(Uid uid) {
				onRegisterSuccess(uid);
			}

			public void onRegisterSuccess(Uid uid) {
				// On success, the progress dialog and the disabled button stay as they are until
				// the user confirms the dialog.
				ConfirmDialogHelper.getInstance().showDialog(
						RegisterGetPasswordActivity.this,
						new ConfirmDialogHelper.DialogAction() {
							@Override
							public void onConfirm() {
								submitButton.setEnabled(true);
								closeProgressDialog();
							}
						});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				submitButton.setEnabled(true);
				closeProgressDialog();
			}
		});
	}

	private void resetPassword() {
		submitButton.setEnabled(false);
		showProgressDialog();
		ApiClient.getInstance().resetPassword(this, phone, password, verifyCode, new ApiCallback<Uid>(this) {
			@Override
			public void onSuccess(Uid uid) {
				onResetSuccess(uid);
			}

			public void onResetSuccess(Uid uid) {
				closeProgressDialog();
				// 修改密码成功后返回，并回传手机号
				setResult(1001,
						new Intent().putExtra("PHONE_NUMBER", phone));
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				submitButton.setEnabled(true);
				closeProgressDialog();
			}
		});
	}

	private void sendVerifyCode() {
		// The code button stays disabled until the countdown reaches zero or the request fails.
		getCodeButton.setEnabled(false);
		ApiCallback<String[]> sendCodeCallback = new ApiCallback<String[]>(this) {
			@Override
			public void onSuccess(String[] names) {
				onSendCodeSuccess(names);
			}

			public void onSendCodeSuccess(String[] names) {
				startCountdown();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				toastShortOnUIThread(responseString);
				getCodeButton.setEnabled(true);
			}
		};

		// The seconds value is sent as text together with a signature computed from that same
		// value, so both must come from one reading.
		Long timestamp = System.currentTimeMillis() / 1000;
		String sign = buildSign(timestamp);
		if (type == 1) {
			ApiClient.getInstance().sendRegisterSms(this, phone, timestamp.toString(), sign, sendCodeCallback);
		} else if (type == 2) {
			ApiClient.getInstance().sendResetSms(this, phone, timestamp.toString(), sign, sendCodeCallback);
		}
	}

	// 时间戳乘2后反转，替换字符再取MD5
	private String buildSign(Long timestamp) {
		// For example, timestamp 1234 doubles to 2468, reverses to "8642", and after replacing 6
		// with q and 8 with g becomes "g4q2", which is then MD5-hashed.
		StringBuilder sb = new StringBuilder(new Long(timestamp * 2).toString());
		String solved = sb.reverse().toString().replaceAll("6", "q")
				.replaceAll("8", "g");
		return md5Hex(solved).toLowerCase();
	}

	/**
	 * Hashes the UTF-8 bytes of the input. The 16-byte digest becomes 32 lowercase hex characters,
	 * and any checked exception is rethrown as a RuntimeException.
	 */
	public static String md5Hex(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] rs = digest.digest(str.getBytes("utf-8"));
			return bytesToHex(rs);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private static String bytesToHex(byte[] bytes) {
		final char[] HEX_CHAR = "0123456789abcdef".toCharArray();
		StringBuilder ret = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0x0f after the shift keeps the index in 0 to 15 even for negative
			// bytes. For example, byte 0xA7 (-89) gives 'a' for the high nibble and '7' for the
			// low one.
			ret.append(HEX_CHAR[(bytes[i] >> 4) & 0x0f]);
			ret.append(HEX_CHAR[bytes[i] & 0x0f]);
		}
		return ret.toString();
	}

	private ScheduledFuture<?> countdownFuture = null;

	private void startCountdown() {
		// Each successful send restarts from 60, and any earlier countdown is cancelled so only
		// one runs at a time.
		countdown = 60;
		if (countdownFuture != null) {
			countdownFuture.cancel(true);
		}
		// The task fires at once and then every second. The scheduler thread only posts
		// countdownTask, because the button may be changed only on the UI thread.
		countdownFuture = scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				RegisterGetPasswordActivity.this.runOnUiThread(countdownTask);
			}
		}, 0, 1, TimeUnit.SECONDS);
	}

	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// Over 60 ticks the button shows 60s down to 1s. On the next tick the count is 0, so
			// the task cancels itself, restores the label and re-enables the button.
			if (countdown == 0) {
				countdownFuture.cancel(false);
				getCodeButton.setText(getString(R.string.getcode));
				getCodeButton.setEnabled(true);
			} else {
				getCodeButton.setText("重新发送" + countdown + "s");
				countdown--;
			}
		}
	};

	/** 输入内容格式监测 */
	private boolean checkInput(boolean checkPhoneNumber) {
		// The order is: phone empty, phone not 11 characters, then an early return when only the
		// phone is wanted. After that come the code, the password, the repeated password and the
		// password match. Each accepted value is stored trimmed, so passwords are compared after
		// trimming.
		if ("".equals(phoneEdit.getText().toString().trim())) {
			toastShortOnUIThread(getString(R.string.input_phoneNumber));
			return false;
		}
		phone = phoneEdit.getText().toString().trim();
		if (phone.length() != 11) {
			toastShortOnUIThread(getString(R.string.input_phoneNumber_error));
			return false;
		}

		if (checkPhoneNumber) {
			return true;
		}

		if ("".equals(verifyCodeEdit.getText().toString().trim())) {
			toastShortOnUIThread(getString(R.string.input_verifycode));
			return false;
		}
		verifyCode = verifyCodeEdit.getText().toString().trim();

		if ("".equals(passwordEdit.getText().toString().trim())) {
			toastShortOnUIThread(getString(R.string.input_password));
			return false;
		}
		password = passwordEdit.getText().toString().trim();

		if ("".equals(repeatPasswordEdit.getText().toString().trim())) {
			toastShortOnUIThread(getString(R.string.input_repeat_password));
			return false;
		}
		repeatPassword = repeatPasswordEdit.getText().toString().trim();
		if (!password.equals(repeatPassword)) {
			toastShortOnUIThread(getString(R.string.input_password_different));
			return false;
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getCodeButton.setText(getString(R.string.getcode));
		if( scheduler != null){
			// shutdownNow stops the scheduler, so no further ticks are posted to the destroyed
			// activity.
			scheduler.shutdownNow();
		}
		getCodeButton.setEnabled(true);
	}

	/**
	 * Empty beforeTextChanged and afterTextChanged let the anonymous watchers above override only
	 * onTextChanged.
	 */
	abstract static class SimpleTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}

/*
 * Handles the phone-and-SMS-code part of login or registration. A tap on the send label checks the
 * phone number, and requestVerifyCode asks the server for a code, signed with the current time and
 * tagged with loginMode. Success starts a 60-second countdown on the label. Some server errors
 * instead open an account dialog or a picture-code dialog, and confirming the picture code repeats
 * the request. As a TextWatcher on both fields, the fragment tells its host activity to enable its
 * button only while both fields are filled.
 */
package com.garririx.flawsweeper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.activity.LoginActivity;
import com.garririx.flawsweeper.activity.RegisterActivity;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.dialog.TipDialog;
import com.garririx.flawsweeper.dialog.VerifyCodeDialog;
import com.garririx.flawsweeper.util.AppConfigUtil;
import com.garririx.flawsweeper.util.ImageFileChecker;
import com.garririx.flawsweeper.util.ToastUtil;

import org.apache.http.Header;

public class CodeLoginFragment extends Fragment implements TextWatcher {

	@Bind(R.id.tv_verify)
	TextView tvVerify;
	@Bind(R.id.et_phone_num)
	EditText etPhoneNum;
	@Bind(R.id.et_verify)
	EditText etVerify;
	@Bind(R.id.iv_del_phone)
	ImageView ivDelPhone;

	/**
	 * Counts down 60 seconds in one-second ticks and shows the remaining seconds on the send
	 * label; onFinish re-enables the label. Started only after a successful send.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Sent with each code request. "newreg" also switches the account dialog's wording and its
	 * confirm action.
	 */
	private String loginMode = "smslogin";
	/**
	 * Picture code typed into the verify dialog. It is held until the next request, which sends it
	 * once and clears it.
	 */
	private String imageCode = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_code_login, container, false);
		ButterKnife.bind(this, view);

		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// For example, 59000 ms left shows 59.
				tvVerify.setText((millisUntilFinished / 1000) + "秒后重新发送");
			}

			@Override
			public void onFinish() {
				tvVerify.setEnabled(true);
				tvVerify.setTextColor(getContext().getResources().getColor(R.color.theme_btn_bg_normal));
				tvVerify.setText("重新获取验证码");
			}
		};

		etPhoneNum.addTextChangedListener(this);
		etVerify.addTextChangedListener(this);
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
		// The field is null before onCreateView and after ButterKnife unbinds, so callers get an
		// empty string then.
		if (etPhoneNum == null) return "";
		return etPhoneNum.getText().toString().trim();
	}

	public void setPhone(String phone) {
		etPhoneNum.setText(phone);
	}

	public String getVerifyCode() {
		if (etVerify == null) return "";
		return etVerify.getText().toString().trim();
	}

	public void setLoginMode(String loginMode){
		this.loginMode = loginMode;
	}

	public void requestVerifyCode(){
		Long timestamp = System.currentTimeMillis() / 1000;//当前时间，单位为秒
		// Sign input: the seconds timestamp is doubled, its digits reversed, and every 6 replaced
		// by q and every 8 by g before ImageFileChecker.encrypt. For example, timestamp 34 gives
		// 68, reversed to "86", which becomes "gq".
		String sign = ImageFileChecker.encrypt((new StringBuilder(Long.valueOf(2L * timestamp.longValue()).toString()).reverse().toString().replaceAll("6", "q").replaceAll("8", "g")));
		// Copied and cleared before the call, so a picture code goes out with one request only.
		String imageCode = this.imageCode;
		this.imageCode = "";
		ApiClient.getInstance().sendVerifyCode(getContext(), loginMode, getPhone(), timestamp.toString(), sign, imageCode, new ApiCallback<Object>(getContext()) {
			@Override
			public void onSuccess(Object feed) {
				// The label stays disabled while the countdown runs; onFinish turns it back on.
				countDownTimer.start();
			}
			@Override
			public void onFailure(int errCode, Header[] headers, String msg, Throwable throwable) {
				// The tap disabled the label before the request, so every failure re-enables it to
				// allow a retry.
				tvVerify.setEnabled(true);
				tvVerify.setTextColor(CodeLoginFragment.this.getContext().getResources().getColor(R.color.theme_btn_bg_normal));
				switch (errCode) {
					// 301002 and 301020 both open the account dialog, 301023 asks for a picture
					// code, and any other code falls back to ApiCallback's own failure handling.
					case 301002:
						showAccountExistsDialog();
						break;
					case 301020:
						showAccountExistsDialog();
						break;
					case 301023:
						showImageVerifyDialog();
						break;
					default:
						super.onFailure(errCode, headers, msg, throwable);
						break;
				}
			}
		});
	}

	private void showImageVerifyDialog(){
		final VerifyCodeDialog dialog = new VerifyCodeDialog(getContext());
		// The image URL carries the typed phone number as a query parameter.
		dialog.loadVerifyImage(AppConfigUtil.get(AppConfigUtil.KEY_API_BASE_URL) + "app/getimgvcode?phonenumber="+getPhone());
		dialog.setCallback(new VerifyCodeDialog.Callback() {
			@Override
			public void onConfirm() {
				// Stored for requestVerifyCode to read and clear; the label is disabled again,
				// just as a tap on it would do.
				imageCode = dialog.getVerifyCode();
				tvVerify.setEnabled(false);
				tvVerify.setTextColor(getContext().getResources().getColor(R.color.edittext_hint));
				requestVerifyCode();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showAccountExistsDialog(){
		final TipDialog dialog = new TipDialog(getContext());
		MyApplication.getInstance().setChannel(getPhone());
		dialog.setMessage(getResources().getString("newreg".equals(loginMode) ? R.string.goto_login : R.string.goto_reg));
		dialog.setButtonText("newreg".equals(loginMode) ? "马上登录" : "马上注册");
		dialog.setImage(getResources().getDrawable(R.drawable.dialog_img1));
		dialog.setListener(new TipDialog.Listener() {
			@Override
			public void onConfirm() {
				// In "newreg" mode, confirming finishes the host activity; in any other mode it
				// opens RegisterActivity.
				if("newreg".equals(loginMode)){
					getActivity().finish();
				}else{
					startActivity(new Intent(getContext(), RegisterActivity.class));
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
		if (countDownTimer != null) {
			// Cancelled together with the view, so no later tick or finish writes to the unbound
			// label.
			countDownTimer.cancel();
		}
	}

	@OnClick({R.id.tv_verify})
	public void onTvVerifyClicked() {
		// An empty number, or one not exactly 11 characters long, is rejected before any request
		// is made.
		if("".equals(getPhone())){
			ToastUtil.showError(getContext(),getString(R.string.login_phone_empty));
			return;
		}
		if(getPhone().length() != 11){
			ToastUtil.showError(getContext(),getString(R.string.login_phone_error));
			return;
		}
		// Disabled before the request so repeated taps cannot send more requests while one is
		// pending.
		tvVerify.setEnabled(false);
		tvVerify.setTextColor(getContext().getResources().getColor(R.color.edittext_hint));
		requestVerifyCode();
	}

	@OnClick(R.id.iv_del_phone)
	public void onDelViewClicked() {
		// Clearing fires both watchers, which hide the delete icon and turn the host's button off.
		etPhoneNum.setText("");
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The host is either LoginActivity or, failing that, RegisterActivity, and both follow the
		// same rule: the button is enabled only when the trimmed phone and code are both
		// non-empty.
		if (getActivity() instanceof LoginActivity) {
			((LoginActivity) getActivity()).setLoginButtonEnabled(!getPhone().isEmpty() && !getVerifyCode().isEmpty());
		}else{
			((RegisterActivity)getActivity()).setNextEnabled(!getPhone().isEmpty() && !getVerifyCode().isEmpty());
		}
	}
}

/*
 * Logs a user in by password or by verification code, with one fragment per method in a
 * non-swipeable pager under tabs. A login click reads the phone and secret from the fragment on
 * the current page, validates them, then calls the matching API. The type number 0 or 1 follows
 * the page index. The login button is disabled while a request is in flight and re-enabled when it
 * finishes, and each tab change recomputes whether it is enabled from that page's fields.
 */
package com.garririx.flawsweeper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.base.BaseAppCompatActivity;
import com.garririx.flawsweeper.entity.Uid;
import com.garririx.flawsweeper.fragment.CodeLoginFragment;
import com.garririx.flawsweeper.fragment.PwdLoginFragment;
import com.garririx.flawsweeper.tools.ConfirmDialogHelper;
import com.garririx.flawsweeper.util.KeyboardUtil;
import com.garririx.flawsweeper.util.ToastUtil;
import com.garririx.flawsweeper.util.UserInfoLoader;
import com.garririx.flawsweeper.view.NoScrollViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 登陆账号界面
 */
public class LoginActivity extends BaseAppCompatActivity {

	@Bind(R.id.tab_layout)
	TabLayout tabLayout;

	@Bind(R.id.view_pager)
	NoScrollViewPager viewPager;

	@Bind(R.id.btn_login)
	TextView btnLogin;

	@Bind(R.id.tv_register)
	TextView tvRegister;
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * The order must match the fragments list: index 0 is the password page and index 1 the code
	 * page. getCount takes its value from this array's length.
	 */
	private final String[] tabTitles = new String[]{"密码登录", "验证码登录"};

	private PwdLoginFragment pwdLoginFragment;
	private CodeLoginFragment codeLoginFragment;

	/**
	 * Filled from the fragments on each login click or tab change, not while the user types.
	 */
	private String phone, password;
	private ArrayList<Fragment> fragments = new ArrayList<>();

	private String verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, which is why it comes first
		// here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getSupportActionBar() != null) getSupportActionBar().hide();
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);
		setupViewPager();
		initData();



	}



	@Override
	protected void onResume() {
		super.onResume();

		// When the application holds a channel value, the code page is shown and both fragments
		// are prefilled with that value as the phone.
		if (MyApplication.getInstance().getChannel() != null) {
			viewPager.setCurrentItem(1, true);
			pwdLoginFragment.setPhone(MyApplication.getInstance().getChannel());
			codeLoginFragment.setPhone(MyApplication.getInstance().getChannel());
		}
	}

	/**
	 * 设置viewPager
	 */
	private void setupViewPager() {
		//两个fragment,分别为密码登陆、验证码登陆
		pwdLoginFragment = new PwdLoginFragment();
		codeLoginFragment = new CodeLoginFragment();
		//添加到fragments中

		fragments.add(pwdLoginFragment);
		fragments.add(codeLoginFragment);
		//适配器
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// getItem hands back the prebuilt fragments from the list instead of creating new
				// ones.
				return fragments.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return tabTitles[position];
			}

			@Override
			public int getCount() {
				return tabTitles.length;
			}
		};
		//设置viewPager不能滑动
		viewPager.setNoScroll(true);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		//tab切换监听的时候
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Switching tabs re-reads the newly current fragment, so the button reflects that
				// page's fields.
				updateLoginButton();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		//tablayout和viewpager绑定在一起
		tabLayout.setupWithViewPager(viewPager);
		//调整TabLayout栏目内容的宽度
		adjustTabWidth(tabLayout);
	}

	private void initData() {
	}

	@OnClick(R.id.btn_login)
	public void onBtnLoginClicked() {

		int type = 0;
		// The current pager index picks the method: page 0 reads phone and password, and any other
		// page reads phone and code.
		if (viewPager.getCurrentItem() == 0) {
			type = 0;
			phone = pwdLoginFragment.getPhone();
			password = pwdLoginFragment.getPassword();
		} else {
			type = 1;
			phone = codeLoginFragment.getPhone();
			verifyCode = codeLoginFragment.getVerifyCode();

		}
		login(type);
	}

	public void login(int loginType) {
		boolean valid = validateInputs(loginType);
		//如果验证成功  进入登陆
		if (valid) {
			//进度条
			showLoadingMessage("登录中.....");
			doLogin(loginType);
			// The button is disabled right after the request is sent and re-enabled in the
			// callback's onFinish.
			btnLogin.setEnabled(false);
		}
	}

	/**
	 * @param loginType 0 是密码登陆  1是验证码登陆
	 */
	private boolean validateInputs(int loginType) {
		String tips = null;
		// Checks run in order and stop at the first failure, each showing its own toast: empty
		// phone, then a phone not exactly 11 characters, then an empty password or code for the
		// chosen type. For example, a 10-digit phone fails the length check even when the password
		// is filled.
		if ("".equals(phone)) {
			tips = getString(R.string.login_phone_empty);
			ToastUtil.showShort(this, tips);
			return false;
		}
		if (phone.length() != 11) {
			tips = getString(R.string.login_phone_error);
			ToastUtil.showShort(this, tips);
			return false;
		}
		if (loginType == 0) {
			//判断密码登陆时，输入的密码是否为空
			if ("".equals(password)) {
				tips = getString(R.string.login_password_empty);
				ToastUtil.showShort(this, tips);
				return false;
			}
		} else {
			//判断验证码登陆时，输入的验证码是否为空
			if ("".equals(verifyCode)) {
				tips = getString(R.string.login_verifycode_empty);
				ToastUtil.showShort(this, tips);
				return false;
			}
		}

		return true;
	}

	/**
	 * 密码登录
	 * 验证码登录
	 *
	 * @param loginType 0 是密码登陆 。 1是验证码登陆
	 */
	public void doLogin(int loginType) {
		// The keyboard is hidden before either request goes out.
		KeyboardUtil.hide(this);

		if (loginType == 0) {
			ApiClient.getInstance().login(LoginActivity.this, phone, password, new ApiCallback(this) {
				@Override
				public void onSuccess(Object o) {
					onLoginSuccess((Uid) o);
				}

				public void onLoginSuccess(Uid loginModel) {
					// the session and the user are kept for the screens opened afterwards
					UserAuth.getInstance().login(LoginActivity.this);
					// User info loading starts with an empty callback, so nothing waits for it
					// before the dialog is shown.
					UserInfoLoader.getInstance().loadUserInfo(LoginActivity.this, new UserInfoLoader.UserInfoCallback() {
						@Override
						public void onFinish() {
						}
					});
					//用户登陆成功
					ConfirmDialogHelper.getInstance().show(LoginActivity.this, new ConfirmDialogHelper.DialogAction() {
						@Override
						public void onConfirm() {
							// On success the progress stays up until the user confirms the dialog.
							LoginActivity.this.dismissProgress();
						}
					});
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					//登陆失败
					ToastUtil.showShort(LoginActivity.this, responseString);
					// On failure the server's response text is shown as a toast and the progress
					// is dismissed. onFinish is then called from here, which re-enables the
					// button.
					LoginActivity.this.dismissProgress();
					onFinish();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					//恢复登陆按钮可用
					btnLogin.setEnabled(true);
				}


			});
		} else {
			ApiClient.getInstance().loginByCode(LoginActivity.this, phone, verifyCode, new ApiCallback(this) {
				@Override
				public void onSuccess(Object o) {
					onLoginSuccess((Uid) o);
				}

				public void onLoginSuccess(Uid loginModel) {
					// the session and the user are kept for the screens opened afterwards
					UserAuth.getInstance().login(LoginActivity.this);
					UserInfoLoader.getInstance().loadUserInfo(LoginActivity.this, new UserInfoLoader.UserInfoCallback() {
						@Override
						public void onFinish() {
						}
					});
					//用户登陆成功
					ConfirmDialogHelper.getInstance().show(LoginActivity.this, new ConfirmDialogHelper.DialogAction() {
						@Override
						public void onConfirm() {
							LoginActivity.this.dismissProgress();
						}
					});
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					//登陆失败
					ToastUtil.showShort(LoginActivity.this, responseString);
					LoginActivity.this.dismissProgress();
					onFinish();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					//恢复登陆按钮可用
					btnLogin.setEnabled(true);
				}


			});
		}

	}

	@OnClick(R.id.tv_register)
	public void onTvRegisterClicked() {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	/**
	 * 设置登录按钮 是否可用
	 */
	public void setLoginButtonEnabled(boolean enabled) {
		btnLogin.setEnabled(enabled);
	}


	private void updateLoginButton() {
		if (viewPager.getCurrentItem() == 0) {
			phone = pwdLoginFragment.getPhone();
			password = pwdLoginFragment.getPassword();
			// isEmpty is called on the fragment values, so the fragments must return non-null
			// strings here.
			btnLogin.setEnabled(!phone.isEmpty() && !password.isEmpty());

		} else {
			phone = codeLoginFragment.getPhone();
			verifyCode = codeLoginFragment.getVerifyCode();
			btnLogin.setEnabled(!phone.isEmpty() && !verifyCode.isEmpty());
		}
	}


	/**
	 * 调整TabLayout栏目内容的宽度
	 *
	 * @param tabs 　TabLayout
	 */
	private void adjustTabWidth(final TabLayout tabs) {
		// Posting runs the adjustment later on the UI thread, after setup has added the tab views.
		tabs.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The first child of the TabLayout is taken as the strip that holds one view
					// per tab.
					LinearLayout slidingTabStrip = (LinearLayout) tabs.getChildAt(0);
					int leftDip = 10, rightDip = 10;
					final int left = dpToPx(tabs.getContext(), leftDip);
					final int right = dpToPx(tabs.getContext(), rightDip);
					for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {

						View tabView = slidingTabStrip.getChildAt(i);

						// Each tab's label is read through reflection on a private field named
						// mTextView. If that field is absent, the exception is caught and printed,
						// and the remaining tabs are left as they were.
						Field textViewField = tabView.getClass().getDeclaredField("mTextView");
						textViewField.setAccessible(true);

						TextView textView = (TextView) textViewField.get(tabView);
						tabView.setPadding(0, 0, 0, 0);

						int width = textView.getWidth();
						// Before layout the width is 0, so the label is measured with unspecified
						// size (0, 0) to get its natural width.
						if (width == 0) {
							textView.measure(0, 0);
							width = textView.getMeasuredWidth();
						}
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
						// Each tab becomes exactly as wide as its label, with no padding and a
						// 10dp margin on each side.
						params.width = width;
						params.leftMargin = left;
						params.rightMargin = right;
						tabView.setLayoutParams(params);
						tabView.invalidate();
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5, and adding 0.5
		// gives 28.
		return (int) (dpValue * scale + 0.5f);
	}
}

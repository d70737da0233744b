/*
 * Handles the first registration step. The phone number and SMS code are typed into a
 * CodeLoginFragment that is declared in the layout. The Next button rereads both values, checks
 * them, and calls the register API with registerType; on success it opens PaaswordSetActivity,
 * carrying the phone number and code along. Next is enabled only when both fields are non-empty
 * and the agreement checkbox is ticked. The click handler and setNextEnabled each apply that rule,
 * so the checkbox state is always part of the decision.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.base.BaseAppCompatActivity;
import com.garririx.flawsweeper.fragment.CodeLoginFragment;
import com.garririx.flawsweeper.util.ToastUtil;

import org.apache.http.Header;

public class RegisterActivity extends BaseAppCompatActivity {
    @Bind(R.id.btn_next)
    TextView btnNext;
    @Bind(R.id.tv_login)
    TextView tvLogin;
    @Bind(R.id.rl_top)
    RelativeLayout rlBack;
    @Bind(R.id.iv_useragreement)
    ImageView iv_useragreement;
    @Bind(R.id.tv_useragreement)
    TextView tv_useragreement;

    private String phone;
    private String verifyCode;
    /**
     * This value is sent as the registration type to the API, and the same literal is given to the
     * fragment as its login mode.
     */
    private String registerType = "newreg";

    private CodeLoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);


        // The fragment comes from the layout, so it exists once setContentView has run. Its mode
        // is set before any input is read from it.
        loginFragment = (CodeLoginFragment) getSupportFragmentManager().findFragmentById(R.id.fg_content);
        loginFragment.setLoginMode("newreg");
         // When the application reports a non-null channel, that value is placed into the
         // fragment's phone field.
         if (MyApplication.getInstance().getChannel()!=null)
         {
             loginFragment.setPhone(MyApplication.getInstance().getChannel());
         }

    }


    /**
     * Checks run in order, and the first failure shows a toast and returns false. The phone number
     * must be exactly 11 characters, so a 10-digit entry gets the phone-format message.
     */
    private boolean validateInput() {
        if ("".equals(phone)) {
            ToastUtil.showToast(this, getString(R.string.login_phone_empty));
            return false;
        } else if (phone.length() != 11) {
            ToastUtil.showToast(this, getString(R.string.login_phone_error));
            return false;
        } else if ("".equals(verifyCode)) {
            ToastUtil.showToast(this, getString(R.string.login_verifycode_empty));
            return false;
        }
        return true;
    }

    @OnClick(R.id.btn_next)
    public void onBtnNextClicked() {
        // Both values are read from the fragment again on every click, so later edits are picked
        // up.
        phone = loginFragment.getPhone();
        verifyCode = loginFragment.getVerifyCode();
        if (validateInput()) {
            showLoadingMessage("正在注册.....");
            // On success, the callback opens the password screen with the phone number and code.
            // On failure, it shows the server's response text and then dismisses the loading
            // message through onFinish.
            ApiClient.getInstance().register(this, phone, registerType, verifyCode, new ApiCallback<String>(RegisterActivity.this) {
                @Override
                public void onSuccess(String result) {
                    startPasswordSetActivity(result);
                }

                public void startPasswordSetActivity(String result) {
                    startActivity(new Intent(RegisterActivity.this, PaaswordSetActivity.class).putExtra("phoneNumber", phone).putExtra("verifyCode", verifyCode));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showToast(RegisterActivity.this, responseString);
                    onFinish();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissProgress();
                }
            });
        }
    }

    @OnClick({R.id.iv_useragreement, R.id.tv_useragreement})
    public void onUserAgreementClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_useragreement:
                // wasAgreed holds the state before the toggle, so !wasAgreed is the new checkbox
                // state. Next is enabled only if both fields are filled and the box is now ticked.
                boolean wasAgreed = iv_useragreement.isSelected();
                iv_useragreement.setSelected(!wasAgreed);
                String phoneNumber = loginFragment.getPhone();
                String code = loginFragment.getVerifyCode();
                boolean enabled=!TextUtils.isEmpty(phoneNumber)&&!TextUtils.isEmpty(code)&&!wasAgreed;
                btnNext.setEnabled(enabled);
                break;
            case R.id.tv_useragreement:
                // Tapping the agreement text opens the agreement page in WebViewActivity.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("WEB_URL", "http://apivps.example/ctb/useragreement.php");
                startActivity(intent);
                break;
        }
    }

    @OnClick(R.id.tv_login)
    public void onTvLoginClicked() {
        // Both the login link and the top bar just finish, returning to the previous screen.
        finish();
    }

    @OnClick(R.id.rl_top)
    public void onBackArrowClicked() {
        finish();
    }

    /**
     * The requested state is ANDed with the checkbox, so filled fields with an unticked box still
     * leave Next disabled.
     */
    public void setNextEnabled(boolean enabled) {
        btnNext.setEnabled(enabled&& iv_useragreement.isSelected());
    }
}

/*
 * Lets the user either edit their nickname or change their password, with the mode picked by the
 * boolean intent extra "isUpdateName", which is read before any view is set up. In nickname mode
 * the field is prefilled from the app's cached user info. On confirm the trimmed nickname is sent
 * to the server, then user info is fetched again, saved and broadcast before the screen closes.
 * When the "isUpdate" extra is false, the nickname is instead handed back to the caller with
 * result code 2001. In password mode the three password fields are checked locally and then sent
 * through modifyPassword.
 */
package com.garririx.flawsweeper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.manager.UserInfoManager;
import com.garririx.flawsweeper.entity.AppGetUserInfoModel;
import com.garririx.flawsweeper.view.MyPasswordEditTextView;

import java.util.HashMap;

public class UpdateUserNameAndPassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True selects nickname mode; an intent without the extra opens password mode.
     */
    private boolean isUpdateName = false;

    private TextView titleTextView;
    private View returnView;

    private View usernameLayout;
    private View passwordLayout;


    private EditText usernameEdit;
    private MyPasswordEditTextView oldPasswordEdit;
    private MyPasswordEditTextView newPasswordEdit;
    private MyPasswordEditTextView repeatPasswordEdit;

    private TextView rightTextView;
    /**
     * Together with usernameEdit, this is only looked up in nickname mode and stays null in
     * password mode.
     */
    private View clearView;

    /**
     * These three are set only by validatePasswordInput, after the empty check and trimming, and
     * submitPasswordChange reads them right after.
     */
    private String oldPassword;
    private String newPassword;
    private String repeatPassword;

    // false: 只把昵称作为结果返回，不提交到服务器
    private boolean isUpdate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_name_password);
        // Must run before initViews, because both the layout switch and the title text branch on
        // isUpdateName.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        isUpdateName = intent.getBooleanExtra("isUpdateName", false);
        isUpdate = intent.getBooleanExtra("isUpdate", true);
    }

    private void initViews() {
        initTitleBar();
        usernameLayout = findViewById(R.id.update_username_layout);
        passwordLayout = findViewById(R.id.update_password_layout);
        if (isUpdateName) {
            usernameLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            usernameEdit = (EditText) findViewById(R.id.update_username_edit);
            // With no cached user info the field starts empty and the clear button starts hidden.
            if (MyApplication.getInstance().getUserInfo() != null) {
                usernameEdit.setText(MyApplication.getInstance().getUserInfo().getNickname());
                // Moves the cursor to the end of the prefilled nickname.
                usernameEdit.setSelection(usernameEdit.getText().length());
            }
            clearView = findViewById(R.id.iv_del_content);
            clearView.setOnClickListener(this);
            usernameEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s)) {
                        clearView.setVisibility(View.GONE);
                    } else {
                        clearView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // The prefill happened before the watcher was attached, so the clear button's starting
            // visibility has to be set here by hand.
            if (TextUtils.isEmpty(usernameEdit.getText())) {
                clearView.setVisibility(View.GONE);
            } else {
                clearView.setVisibility(View.VISIBLE);
            }
        } else {
            usernameLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            oldPasswordEdit = (MyPasswordEditTextView) findViewById(R.id.old_password_edit);
            newPasswordEdit = (MyPasswordEditTextView) findViewById(R.id.new_password_edit);
            repeatPasswordEdit = (MyPasswordEditTextView) findViewById(R.id.new_repeat_password_edit);
        }
    }


    private void initTitleBar() {
        titleTextView = (TextView) findViewById(R.id.title_textview);
        returnView = findViewById(R.id.returnhome_imageview);
        returnView.setVisibility(View.VISIBLE);
        returnView.setOnClickListener(this);
        rightTextView = (TextView) findViewById(R.id.right_textview);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.ok);
        rightTextView.setOnClickListener(this);

        // The title only tells the two modes apart; the right-hand button reads "ok" in both.
        if (isUpdateName) {
            titleTextView.setText(getString(R.string.user_info));
        } else {
            titleTextView.setText(getString(R.string.modify_pwd));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnhome_imageview:
                finish();
                break;
            case R.id.iv_del_content:
                usernameEdit.setText("");
                break;
            case R.id.right_textview:
                if (isUpdateName) {
                    // The empty check uses the raw text; trimming happens only when the value is
                    // sent or returned.
                    if (usernameEdit.getText().toString().isEmpty()) {
                        toastShortOnUIThread("请在输入框中填写您的昵称");
                    } else {
                        if (isUpdate) {
                            updateNickname();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("AREA_ACTIVITY_RESULT_VAL", usernameEdit.getText().toString().trim());
                            // Callers read the nickname from the "AREA_ACTIVITY_RESULT_VAL" extra
                            // under result code 2001.
                            setResult(2001, intent);
                            finish();
                        }
                    }
                } else {
                    submitPasswordChange();
                }
                break;
            default:
                break;
        }
    }

    //    修改密码
    private void submitPasswordChange() {
        // Validation also fills the password fields this call sends, so it must come first.
        if (!validatePasswordInput()) {
            return;
        }
        showProgressDialog();
        ApiClient.getInstance().modifyPassword(this, oldPassword, newPassword, repeatPassword, new ApiCallback<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                closeProgressDialog();
                toastShortOnUIThread("密码修改成功！");
                finish();
            }

            @Override
            public void onFailure(String errmsg) {
                super.onFailure(errmsg);
                closeProgressDialog();
                // The base class's onFailure runs first; a toast is shown only for a non-empty
                // message.
                if (!errmsg.isEmpty()) {
                    toastShortOnUIThread(errmsg);
                }
            }
        });
    }

    private boolean validatePasswordInput() {
        // Any empty field stops the request with one toast. The check is on the raw text, and the
        // values are trimmed afterwards.
        if (oldPasswordEdit.getText().toString().isEmpty() || newPasswordEdit.getText().toString().isEmpty()
                || repeatPasswordEdit.getText().toString().isEmpty()) {
            toastShortOnUIThread("请在输入框中填写您的密码");
            return false;
        } else {
            oldPassword = oldPasswordEdit.getText().toString().trim();
            newPassword = newPasswordEdit.getText().toString().trim();
            repeatPassword = repeatPasswordEdit.getText().toString().trim();
            // The match is tested after trimming, so "abc " and "abc" count as the same.
            if (!repeatPassword.equals(newPassword)) {
                toastShortOnUIThread("两次密码输入不一致");
                return false;
            }
            return true;
        }
    }


    //    新用户名输入成功后，更新昵称
    private void updateNickname() {
        // Only the "nickname" key is sent, so other profile fields are not included in the
        // request.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("nickname", usernameEdit.getText().toString().trim());
        showProgressDialog();
        ApiClient.getInstance().updateUserInfo(this, paramsMap, new ApiCallback<Object>(this) {

            @Override
            public void onSuccess(Object o) {
                // The progress dialog stays open on success; refreshUserInfo's onFinish closes it
                // once the follow-up fetch ends.
                refreshUserInfo();
            }

            @Override
            public void onFailure(String errmsg) {
                super.onFailure(errmsg);
                // A failed update never reaches refreshUserInfo, so the dialog is closed here.
                closeProgressDialog();
            }
        });
    }



    private void refreshUserInfo() {
        //刷新用戶信息
        ApiClient.getInstance().getUserInfo(this, new ApiCallback<AppGetUserInfoModel>(this) {
            @Override
            public void onSuccess(AppGetUserInfoModel appGetUserInfoModel) {
                // Saves the fresh user info and notifies listeners before finishing, so screens
                // showing the nickname can pick up the change.
                UserAuth.getInstance().saveUserinfo(UpdateUserNameAndPassActivity.this, appGetUserInfoModel.getUserinfo());
                UserInfoManager.getInstance().notifyUserInfoChanged();
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeProgressDialog();
            }
        });
    }

    /**
     * A kind of 0 opens nickname mode and any other value opens password mode; isUpdate falls back
     * to true through readIntentExtras.
     */
    public static Intent createIntent(Context context, int kind) {
        Intent intent = new Intent(context, UpdateUserNameAndPassActivity.class);
        intent.putExtra("isUpdateName", kind == 0);
        return intent;
    }

    /**
     * The isUpdate flag only matters in nickname mode; password mode always submits.
     */
    public static Intent createIntent(Context context, int kind, boolean isUpdate) {
        Intent intent = new Intent(context, UpdateUserNameAndPassActivity.class);
        intent.putExtra("isUpdateName", kind == 0);
        intent.putExtra("isUpdate", isUpdate);
        return intent;
    }
}

/*
 * Profile-completion screen that shows nickname, area, school, grade and class from a working copy
 * of the cached user. Each field is picked in another activity, and the result returns through
 * onActivityResult with request code 2000 and result code 2001. Picking a higher level clears the
 * levels below it: area clears school, grade and class. Once all five fields are filled, Next
 * calls updateUserInfo, then getUserInfo to re-cache the user, then requests location permission
 * before opening JoinSchoolActivity. Back press and the return icon both ask to log out through
 * ConfirmDialog.
 */
package com.garririx.flawsweeper.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.dialog.ConfirmDialog;
import com.garririx.flawsweeper.dialog.LocationErrorDialog;
import com.garririx.flawsweeper.entity.AppGetUserInfoModel;
import com.garririx.flawsweeper.entity.UserInfo;
import com.garririx.flawsweeper.tools.UserInfoFormatter;
import com.garririx.flawsweeper.util.ToastUtil;

import java.util.HashMap;

public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener, ConfirmDialog.ActionListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private TextView titleView;
    private View nextButton;

    private TextView nicknameView;
    private TextView areaView;
    private TextView schoolView;
    private TextView gradeView;
    private TextView classView;

    /**
     * Working copy that picker results edit and that buildInfoParams reads; loadUserInfo always
     * assigns a new object here.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completeinfo_layout);

        // Views must exist before listeners are bound and loadUserInfo writes into them.
        initViews();
        bindClickListeners();
        loadUserInfo();
    }

    private void bindClickListeners() {
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.ll_area).setOnClickListener(this);
        findViewById(R.id.ll_school).setOnClickListener(this);
        findViewById(R.id.ll_grade).setOnClickListener(this);
        findViewById(R.id.ll_class).setOnClickListener(this);

        nextButton.setOnClickListener(this);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_textview);
        titleView.setText(getString(R.string.completion));

        View returnView = findViewById(R.id.returnhome_imageview);
        returnView.setVisibility(View.VISIBLE);
        returnView.setOnClickListener(this);

        nextButton = findViewById(R.id.btn_next);

        nicknameView = (TextView) findViewById(R.id.tv_name);
        areaView = (TextView) findViewById(R.id.tv_area);
        schoolView = (TextView) findViewById(R.id.tv_school);
        gradeView = (TextView) findViewById(R.id.tv_grade);
        classView = (TextView) findViewById(R.id.tv_class);
    }

    private void loadUserInfo() {
        // Copies only the six profile fields into a fresh UserInfo, so picks made here do not
        // change the cached record. If there is no cached user, the copy stays empty and the views
        // are left as laid out.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();

        this.userInfo = new UserInfo();
        if (userInfo == null) {
            return;
        }

        this.userInfo.setNickname(userInfo.getNickname());
        this.userInfo.setArea(userInfo.getArea());
        this.userInfo.setAreacode(userInfo.getAreacode());
        this.userInfo.setSchool(userInfo.getSchool());
        this.userInfo.setGrade(userInfo.getGrade());
        this.userInfo.setMyClass(userInfo.getMyClass());

        updateNextButton();

        if (this.userInfo == null) {
            return;
        }

        showUserInfo(this.userInfo);
    }

    private void showUserInfo(UserInfo userInfo) {

        nicknameView.setText(userInfo.getNickname());
        areaView.setText(userInfo.getArea());
        schoolView.setText(userInfo.getSchool());

        // Grade and class are shown through UserInfoFormatter rather than as raw values.
        gradeView.setText(UserInfoFormatter.formatGrade(this, userInfo));
        classView.setText(UserInfoFormatter.formatClass(this, userInfo));

        updateNextButton();
    }

    /**
     * Enables Next only when all five text views show non-empty text. It checks the displayed
     * text, not userInfo.
     */
    private void updateNextButton() {
        if (!TextUtils.isEmpty(nicknameView.getText())
                && !TextUtils.isEmpty(areaView.getText())
                && !TextUtils.isEmpty(schoolView.getText())
                && !TextUtils.isEmpty(gradeView.getText())
                && !TextUtils.isEmpty(classView.getText())) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ll_name:
                // Shares request code 2000 with the pickers. In onActivityResult, any type outside
                // 0 to 3 sets the nickname.
                startActivityForResult(UpdateUserNameAndPassActivity.createIntent(this, 0, false), 2000);
                break;

            case R.id.returnhome_imageview:
                confirmLogout();
                break;

            case R.id.ll_area:
                // Type 0 picks an area, starting from parent code "0".
                openAreaSchoolPicker(0, "0");
                break;

            case R.id.ll_school:
                // School needs the chosen area code: an empty code gives a prompt instead, and a
                // null one opens the picker with no parent code.
                openAreaSchoolPicker(1, userInfo.getAreacode());
                break;

            case R.id.ll_grade:
                // Grade and class pickers take no parent code.
                openAreaSchoolPicker(2, null);
                break;

            case R.id.ll_class:
                openAreaSchoolPicker(3, null);
                break;

            case R.id.btn_next:
                submitInfo();
                break;
        }
    }

    private void submitInfo() {
        HashMap<String, String> confirmInfoParams = buildInfoParams();
        // buildInfoParams returns null as soon as any field is missing, so this toast covers every
        // incomplete form.
        if (confirmInfoParams == null || confirmInfoParams.size() == 0) {
            ToastUtil.show(this, "请完善您的个人信息", Toast.LENGTH_SHORT);
            return;
        }

        showProgressDialog();
        // Success goes on to fetchUserInfo with the dialog still open; onError closes it.
        ApiClient.getInstance().updateUserInfo(this, confirmInfoParams, new ApiCallback<Object>(this) {
            @Override
            public void onSuccess(Object responseObj) {
                fetchUserInfo();
            }

            @Override
            public void onError() {
                closeProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void fetchUserInfo() {
        // Caches the returned user, then moves on to the permission step; onFinish closes the
        // dialog.
        ApiClient.getInstance().getUserInfo(this, new ApiCallback<AppGetUserInfoModel>(this) {

            @Override
            public void onSuccess(AppGetUserInfoModel responseObj) {

                UserAuth.getInstance().saveUserinfo(CompleteInfoActivity.this, responseObj.getUserinfo());
                checkLocationPermission();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                closeProgressDialog();
            }
        });
    }

    private void checkLocationPermission() {
        // On API 23 and later, fine and coarse location are requested at runtime with code 1000.
        // Older versions go straight to JoinSchoolActivity.
        if (Build.VERSION.SDK_INT > 22) {
            ActivityCompat.requestPermissions(CompleteInfoActivity.this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1000);
        } else {
            jumpToJoinSchool();
        }
    }

    private void jumpToJoinSchool() {
        Intent intent = new Intent(this, JoinSchoolActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 1000) {
            // Only the first result, fine location, decides the outcome. If granted, it opens
            // JoinSchoolActivity just as jumpToJoinSchool does; otherwise it shows
            // LocationErrorDialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, JoinSchoolActivity.class);
                startActivity(intent);
            } else {
                new LocationErrorDialog(this).show();
            }
        }
    }

    /**
     * Returns nickname, area, areacode, school, grade and class, or null at the first empty field;
     * a grade of 0 counts as unset. For example, an area and grade 3 with no class give null. The
     * areacode is put even if it is null.
     */
    private HashMap<String, String> buildInfoParams() {
        if (userInfo == null) {
            return null;
        }

        HashMap<String, String> params = new HashMap<>();

        if (userInfo.getNickname() == null || userInfo.getNickname().isEmpty()) {
            return null;
        } else {
            params.put("nickname", userInfo.getNickname());
        }

        if (userInfo.getArea() == null || userInfo.getArea().isEmpty()) {
            return null;
        } else {
            params.put("area", userInfo.getArea());
            params.put("areacode", userInfo.getAreacode());
        }

        if (userInfo.getSchool() == null || userInfo.getSchool().isEmpty()) {
            return null;
        } else {
            params.put("school", userInfo.getSchool());
        }

        if (userInfo.getGrade() != 0) {
            // Grade 3 is sent as the string "3".
            params.put("grade", "" + userInfo.getGrade());
        } else {
            return null;
        }

        if (!TextUtils.isEmpty(userInfo.getMyClass())) {
            params.put("class", "" + userInfo.getMyClass());
        } else {
            return null;
        }

        return params;
    }

    /**
     * activityType 0 to 3 selects area, school, grade or class. A null parentCode sends no code;
     * an empty one shows a toast and opens nothing.
     */
    private void openAreaSchoolPicker(int activityType, String parentCode) {
        Intent intent = new Intent(this, AreaSchoolActivity.class);
        intent.putExtra("AREA_ACTIVITY_TYPE", activityType);
        intent.putExtra("AREA_ACTIVITY_TO_UPDATE", false);

        if (parentCode != null) {
            if (parentCode.isEmpty()) {
                toastShortOnUIThread(getString(R.string.please_choose_area));
                return;
            } else {
                intent.putExtra("AREA_ACTIVITY_PCODE", parentCode);
            }
        }
        startActivityForResult(intent, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pickers that return no intent are ignored.
        if (data == null) {
            return;
        }

        if (requestCode == 2000 && resultCode == 2001) {

            // A missing type gives -1, which falls to the default branch.
            int type = data.getIntExtra("AREA_ACTIVITY_TYPE", -1);
            String value = data.getStringExtra("AREA_ACTIVITY_RESULT_VAL");

            if (TextUtils.isEmpty(value)) {
                return;
            }

            switch (type) {
                // A new area also takes its code from AREA_CHOOSED_PCODE. School, grade and class
                // are cleared, so Next stays disabled until they are picked again.
                case 0: {
                    userInfo.setAreacode(data.getStringExtra("AREA_CHOOSED_PCODE"));
                    userInfo.setArea(value);
                    userInfo.setSchool(null);
                    userInfo.setGrade(0);
                    userInfo.setMyClass(0);
                    break;
                }

                // A new school clears grade and class.
                case 1: {
                    userInfo.setSchool(value);
                    userInfo.setGrade(0);
                    userInfo.setMyClass(0);
                    break;
                }

                case 2: {
                    // value must be a decimal integer string; anything else throws
                    // NumberFormatException.
                    userInfo.setGrade(Integer.parseInt(value));
                    // A new grade clears class.
                    userInfo.setMyClass(0);
                    break;
                }

                case 3: {
                    userInfo.setMyClass(value);
                    break;
                }

                default: {
                    userInfo.setNickname(value);
                    break;
                }
            }

            // Redraws the fields and recomputes whether Next is enabled.
            showUserInfo(userInfo);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the screen; it asks to log out instead.
        confirmLogout();
    }

    private void confirmLogout() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("您确定要退出账号登录？");
        confirmDialog.setActionListener(this);
        confirmDialog.show();
    }

    @Override
    public void onConfirmLogout() {

        // Clears the stored identity, then opens the login screen.
        UserAuth.getInstance().invalidateUserIdentity(this);

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCancelLogout() {

    }
}

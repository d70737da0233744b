/*
 * Shows the user's profile and sends each row to its editor. Rows are filled from the user info in
 * `MyApplication`. Each row and its hint label open the same editor: the name or password editor
 * in mode 0 or 1, `AreaSchoolActivity` with types 0 to 3, `JoinSchoolActivity` to change campus,
 * or the avatar dialog. On creation, the activity also asks the server whether the campus can be
 * changed and shows or hides that row. While registered with `UserInfoManager`, updates refresh
 * the fields without repeating the server check. A camera capture stores its file path in the
 * static `currentPhotoPath`, and `onActivityResult` forwards it to `ClipAvatarActivity`.
 */
package com.garririx.flawsweeper.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.dialog.AvatarDialog;
import com.garririx.flawsweeper.entity.UserInfo;
import com.garririx.flawsweeper.manager.UserInfoManager;
import com.garririx.flawsweeper.tools.ImageOptions;
import com.garririx.flawsweeper.tools.UserInfoFormatter;
import com.garririx.flawsweeper.util.LogUtil;
import com.garririx.flawsweeper.util.StorageUtils;

import java.io.File;

public class PersonalActivity extends BaseActivity implements View.OnClickListener,
        UserInfoManager.UserInfoListener, AvatarDialog.Listener {
    private ImageView avatarImage;
    /**
     * Shown when the user info's `remedynickname` equals 1; see `onResume`.
     */
    private View redDotView;
    private TextView nameText;
    private TextView mobileText;
    private TextView areaText;
    private TextView schoolText;
    private TextView gradeText;
    private TextView classText;
    private TextView modifyCampusText;
    private TextView modifyPwdText;
    private TextView logoutButton;

    private View returnView;
    private TextView titleText;
    /**
     * Created on the first avatar tap and reused after that. `onDestroy` dismisses it if it is
     * still showing.
     */
    private AvatarDialog avatarDialog;

    /**
     * Static, so the path belongs to the class rather than to one instance. Null or empty means no
     * capture is pending.
     */
    public static String currentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);

        initViews();
        bindClickListeners();
        // Passes true only here, so the server campus check runs once per creation. Later
        // refreshes from `onUserInfoChanged` pass false.
        refreshUserInfo(true);

        // Pairs with `unregister` in `onDestroy`.
        UserInfoManager.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The red dot is updated only when user info exists and has a non-empty nickname;
        // otherwise its visibility stays as it was.
        if (MyApplication.getInstance().getUserInfo() != null
                && !TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getNickname())) {
            // A value of 1 shows the dot, and any other value hides it.
            if (MyApplication.getInstance().getUserInfo().getRemedynickname() == 1) {
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {
        initTitleBar();

        avatarImage = (ImageView) findViewById(R.id.avatar_imageview);
        redDotView = findViewById(R.id.tip_red_round_view);
        nameText = (TextView) findViewById(R.id.tv_name);
        mobileText = (TextView) findViewById(R.id.tv_mobile_num);
        areaText = (TextView) findViewById(R.id.tv_area);
        schoolText = (TextView) findViewById(R.id.tv_school);
        gradeText = (TextView) findViewById(R.id.tv_grade);
        classText = (TextView) findViewById(R.id.tv_class);
        modifyPwdText = (TextView) findViewById(R.id.tv_modify_pwd);
        modifyCampusText = (TextView) findViewById(R.id.tv_modify_campus);
        logoutButton = (TextView) findViewById(R.id.btn_logout);
    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.title_textview);
        returnView = findViewById(R.id.returnhome_imageview);

        titleText.setText(getString(R.string.personal));
        returnView.setVisibility(View.VISIBLE);
        returnView.setOnClickListener(this);
    }

    private void bindClickListeners() {
        // `onClick` routes by view id, not by the order here. Each hint label shares a case with
        // its row, while `tv_mobile_num` falls to the default case and `hint2` has an empty case.
        findViewById(R.id.layout_avatar).setOnClickListener(this);
        findViewById(R.id.hint1).setOnClickListener(this);
        findViewById(R.id.layout_name).setOnClickListener(this);
        findViewById(R.id.hint2).setOnClickListener(this);
        mobileText.setOnClickListener(this);
        findViewById(R.id.hint3).setOnClickListener(this);
        areaText.setOnClickListener(this);
        findViewById(R.id.hint4).setOnClickListener(this);
        schoolText.setOnClickListener(this);
        findViewById(R.id.hint5).setOnClickListener(this);
        gradeText.setOnClickListener(this);
        findViewById(R.id.hint6).setOnClickListener(this);
        classText.setOnClickListener(this);
        findViewById(R.id.hint8).setOnClickListener(this);
        modifyCampusText.setOnClickListener(this);
        findViewById(R.id.hint9).setOnClickListener(this);
        modifyPwdText.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    private void refreshUserInfo(boolean checkCampus) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        // Without user info, every field stays as it is and the campus check is skipped.
        if (userInfo == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(userInfo.getAvatar(),
                avatarImage, ImageOptions.getInstance().getDisplayOptions());

        nameText.setText(userInfo.getNickname());
        mobileText.setText(userInfo.getPhone());
        areaText.setText(userInfo.getArea());
        schoolText.setText(userInfo.getSchool());
        gradeText.setText(UserInfoFormatter.getGradeText(this, userInfo));
        classText.setText(UserInfoFormatter.getClassText(this, userInfo));
        // Assumes `getOrginfo()` returns non-null whenever user info exists.
        modifyCampusText.setText(userInfo.getOrginfo().getName());


        if (checkCampus) {
            loadCampusRemedyState();
        }
    }

    private void loadCampusRemedyState() {
        // The server answers with a string. `"1"` shows both the campus row and `hint9`, and any
        // other value hides both.
        ApiClient.getInstance().checkCampusModifiable(this, new ApiCallback(this) {
            @Override
            public void onSuccess(Object data) {
                handleRemedyState((String) data);
            }

            protected void handleRemedyState(String state) {
                if ("1".equals(state)) {
                    findViewById(R.id.hint9).setVisibility(View.VISIBLE);
                    modifyCampusText.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.hint9).setVisibility(View.GONE);
                    modifyCampusText.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                // Logging out invalidates the stored identity and opens the login screen.
                UserAuth.getInstance().invalidateUserIdentity(this);
                this.startActivity(new Intent(this, LoginActivity.class));
                break;

            case R.id.tv_modify_pwd:
            case R.id.hint8:
                // The password row and `hint8` pass 1, while the name rows pass 0;
                // `UpdateUserNameAndPassActivity.createIntent` decides what each mode means.
                startActivity(UpdateUserNameAndPassActivity.createIntent(this, 1));
                break;

            case R.id.layout_name:
            case R.id.hint1:
                startActivity(UpdateUserNameAndPassActivity.createIntent
                        (this, 0));
                break;
            // The label beside the mobile number has no action.
            case R.id.hint2:
                break;
            case R.id.layout_avatar:
                if (avatarDialog == null) {
                    avatarDialog = new AvatarDialog(this);
                    avatarDialog.setListener(this);
                }

                avatarDialog.show();
                break;
            case R.id.tv_area:
            case R.id.hint3:
                // Type 0 lists areas with the root code `"0"`, and type 1 lists schools under the
                // user's area code. Types 2 and 3 pass null, so no code extra is sent.
                openAreaSchool(0, "0");
                break;
            case R.id.tv_school:
            case R.id.hint4:
                openAreaSchool(1,
                        MyApplication.getInstance().getUserInfo().getAreacode());
                break;
            case R.id.tv_grade:
            case R.id.hint5:
                openAreaSchool(2, null);
                break;
            case R.id.tv_class:
            case R.id.hint6:
                openAreaSchool(3, null);
                break;
            case R.id.tv_modify_campus:
            case R.id.hint9:
                Intent intent = new Intent(this, JoinSchoolActivity.class);
                intent.putExtra("TITLE",
                        getString(R.string.modify_campus));
                this.startActivity(intent);
                break;
            case R.id.returnhome_imageview:
                finish();

                break;
            default:
                break;
        }
    }

    /**
     * A null `pcode` starts the screen without a code extra. An empty code shows the "please
     * choose area" toast and starts nothing. Example: a user with area code `""` who taps the
     * school row sees only the toast.
     */
    private void openAreaSchool(int type, String pcode) {
        Intent i = new Intent(this, AreaSchoolActivity.class);
        i.putExtra("AREA_ACTIVITY_TYPE", type);

        if (pcode != null) {
            if (pcode.isEmpty()) {
                toastShortOnUIThread(getString(R.string.please_choose_area));
                return;
            }

            i.putExtra("AREA_ACTIVITY_PCODE", pcode);
        }

        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed only when it is still showing, so its window does not outlive
        // the activity.
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
            avatarDialog = null;
        }

        UserInfoManager.getInstance().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 is the request code used by `openCamera`, and only an OK result proceeds.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(currentPhotoPath)) {
                Intent i = new Intent(this, ClipAvatarActivity.class);
                i.putExtra("FILE_PATH", currentPhotoPath);
                startActivity(i);
                // Cleared so that a repeated result cannot send the same file to cropping again.
                currentPhotoPath = "";
            }
        }
    }

    @Override
    public void onUserInfoChanged() {
        // Passes false so that profile updates do not trigger another server campus check.
        this.refreshUserInfo(false);
    }

    @Override
    public void onTakePhoto() {
        openCamera();
    }

    @Override
    public void onChooseFromAlbum() {
        startActivity(new Intent(this, ChooseImgActivity.class).
                putExtra("CHOOSE_IMG_AVATAR", true));
    }

    private void openCamera() {
        // The camera starts only when external storage is mounted; otherwise the method only logs.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File imgFile = new File(StorageUtils.getPhotoDir(), System.currentTimeMillis() + ".jpg");
            currentPhotoPath = imgFile.getAbsolutePath();
            Uri uri;
            // On Lollipop (API 21) and above, the output URI comes from a MediaStore insert whose
            // `DATA` column is the file path. Older versions use a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.Media.DATA, imgFile.getAbsolutePath());
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                uri = Uri.fromFile(imgFile);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The request code 1000 must match the check in `onActivityResult`.
            this.startActivityForResult(intent, 1000);
        } else {
            LogUtil.log("in ChooseImgGridAdapter", "intent to camare failed");
        }
    }
}

/*
 * Drives the profile-completion screen shown after login, where the user must enter a nickname and
 * may set an avatar; the return icon and the back key both ask to log out. Submitting trims the
 * nickname and sends `updateUserInfo`. On success it fetches the user info, saves it through
 * `UserAuth` and opens `JoinSchoolActivity`, with the progress indicator shown across both
 * requests. For the camera, `openCamera` records the target file in `cameraImagePath`, and
 * `onActivityResult` hands that path to `ClipAvatarActivity` and clears it. While registered with
 * `UserInfoManager`, `onUserInfoChanged` redraws the avatar from the user info held in
 * `MyApplication`.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.base.BaseAppCompatActivity;
import com.garririx.flawsweeper.dialog.AvatarDialog;
import com.garririx.flawsweeper.dialog.ConfirmDialog;
import com.garririx.flawsweeper.entity.AppGetUserInfoModel;
import com.garririx.flawsweeper.entity.UserInfo;
import com.garririx.flawsweeper.manager.UserInfoManager;
import com.garririx.flawsweeper.tools.ImageOptions;
import com.garririx.flawsweeper.util.LogUtil;
import com.garririx.flawsweeper.util.StorageUtils;
import com.garririx.flawsweeper.util.ToastUtil;

import java.io.File;
import java.util.HashMap;

public final class NameIconSetActivity extends BaseAppCompatActivity implements UserInfoManager.UserInfoListener, AvatarDialog.Listener, ConfirmDialog.ActionListener {
    /**
     * Created on the first tap of the choose icon and reused for later taps.
     */
    private AvatarDialog dialog;

    public final void setDialog(AvatarDialog dialog) {
        this.dialog = dialog;
    }

    public final AvatarDialog getDialog() {
        return this.dialog;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before `setContentView`, so this call stays ahead of
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        // `getSupportActionBar` can return null, and the bar is hidden only when one exists.
        if (actionBar != null) {
            actionBar.hide();
        }

        this.setContentView(R.layout.activity_name_icon_set);
        UserInfoManager.getInstance().register(this);
        this.initViews();
    }

    /**
     * Matches the camera result in `onActivityResult` with the request started in `openCamera`.
     */
    private final int REQUEST_CODE_CAMERA=3;
    /**
     * An empty string means no capture is pending; `openCamera` sets the path and a successful
     * result clears it.
     */
    private String cameraImagePath= "";

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the camera request moves on to cropping; a cancelled capture
        // leaves the path for the next `openCamera` to overwrite.
        if (requestCode==REQUEST_CODE_CAMERA && resultCode == RESULT_OK ) {
                if (!TextUtils.isEmpty(cameraImagePath)){
                    Intent intent = new Intent(this, ClipAvatarActivity.class);
                    intent.putExtra("FILE_PATH", this.cameraImagePath);
                    startActivity(intent);
                    // Cleared so that a later result cannot send the same file to cropping again.
                    cameraImagePath="";
                    }
        }
    }

    private final void initViews() {
        TextView titleView = (TextView) this.findViewById(R.id.title_textview);
        titleView.setText(getString(R.string.completion));
        ImageView returnView = (ImageView) this.findViewById(R.id.returnhome_imageview);
        returnView.setVisibility(View.VISIBLE);
        ((ImageView) this.findViewById(R.id.returnhome_imageview)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                showLogoutDialog();
            }
        });
        ((ImageView) this.findViewById(R.id.iv_choose)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (getDialog() == null) {
                    setDialog(new AvatarDialog(NameIconSetActivity.this));
                    getDialog().setListener(NameIconSetActivity.this);
                }

                getDialog().show();
            }
        });
        ((TextView) this.findViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                EditText input = (EditText) findViewById(R.id.et_input);
                // Only a completely empty field is rejected here. Text made only of spaces passes
                // this check and becomes an empty nickname after trimming in `submitNickname`.
                if (!(input.getText().toString().length() == 0)) {
                    submitNickname();
                } else {
                    ToastUtil.show(NameIconSetActivity.this, "昵称不能为空");
                }
            }
        });
    }



    public void onBackPressed() {
        showLogoutDialog();
    }

    private final void showLogoutDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("您确定要退出账号登录？");
        dialog.setListener(this);
        dialog.show();
    }


    private final void openCamera() {
        // The literal `"mounted"` is the value of `Environment.MEDIA_MOUNTED`. Without mounted
        // storage, the method only logs and no camera is started.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            // The file name is the current time in milliseconds plus `.jpg`, placed in the app's
            // photo directory.
            File file = new File(StorageUtils.getPhotoDir(), String.valueOf(System.currentTimeMillis()) + ".jpg");
            this.cameraImagePath = file.getAbsolutePath();
            Uri uri;
            // On API 21 and above, the output URI comes from inserting a MediaStore row whose
            // `_data` column is the file path. Below that, a plain file URI is used.
            if (Build.VERSION.SDK_INT >= 21) {
                ContentValues values = new ContentValues(1);
                values.put("_data", file.getAbsolutePath());
                uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                uri = Uri.fromFile(file);
            }

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("orientation", 0);
            // `"output"` is the `MediaStore.EXTRA_OUTPUT` key, so the camera writes the full-size
            // image to that URI.
            intent.putExtra("output", uri);
            this.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else {
            LogUtil.log("in ChooseImgGridAdapter", "intent to camare failed");
        }
    }

    private final void submitNickname() {
        // Holds the request body, which here is only the trimmed nickname.
        HashMap params = new HashMap();
        EditText input = (EditText) this.findViewById(R.id.et_input);
        CharSequence nickname = input.getText().toString();
        int end = nickname.length() - 1;
        int start = 0;
        boolean startFound = false;

        // strip leading and trailing characters up to ' '
        while (start <= end) {
            // Tests the front character until the first non-blank is found, then the back
            // character. Any char at or below `' '` counts as blank, the same rule `String.trim`
            // uses.
            boolean isBlank = nickname.charAt(!startFound ? start : end) <= ' ';
            if (!startFound) {
                if (!isBlank) {
                    startFound = true;
                } else {
                    ++start;
                }
                continue;
            }

            // Example: for `"  Tom "`, `start` moves from 0 to 2 and `end` from 5 to 4, so the
            // result is `"Tom"`. For empty or all-blank input, `start` ends past `end` and the
            // result is an empty string.
            if (!isBlank) {
                break;
            }
            --end;
        }

        // `end + 1` is needed because the end index of `subSequence` is exclusive.
        String trimmedNickname = nickname.subSequence(start, end + 1).toString();
        params.put("nickname", trimmedNickname);
        this.showLoading();
        final TextView nextButton = (TextView)this.findViewById(R.id.btn_next);
        // Disabled to block double submission while the request runs; `onFinish` of this callback
        // enables it again.
        nextButton.setEnabled(false);
        ApiClient.getInstance().updateUserInfo(this, params, new ApiCallback<Object>(this) {
            @Override
            public void onSuccess(Object data) {
                // Success chains into the second request. The progress indicator stays up until
                // that request's `onFinish` dismisses it.
                NameIconSetActivity.this.loadUserInfoAndJoin();
            }

            @Override
            public void onFailure(String errmsg) {
                super.onFailure(errmsg);
                // Dismissed here only on failure, because the success path dismisses it in
                // `loadUserInfoAndJoin`.
                NameIconSetActivity.this.dismissProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                TextView button = (TextView) NameIconSetActivity.this.findViewById(R.id.btn_next);
                button.setEnabled(true);
            }
        });
    }

    private final void loadUserInfoAndJoin() {
        ApiClient.getInstance().getUserInfo(this, new ApiCallback(this) {
            @Override
            public void onSuccess(Object data) {
                this.handleUserInfo((AppGetUserInfoModel) data);
            }

            public void handleUserInfo(AppGetUserInfoModel data) {
                // The returned user info is saved before `JoinSchoolActivity` opens, so the next
                // screen can read it.
                UserAuth.getInstance().saveUserinfo(NameIconSetActivity.this, data.getUserinfo());
                NameIconSetActivity.this.startActivity(new Intent(NameIconSetActivity.this, JoinSchoolActivity.class));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                NameIconSetActivity.this.dismissProgress();
            }
        });
    }


    @Override
    public void onRightClick() {
        // The confirm button of the logout dialog invalidates the stored identity and opens the
        // login screen.
        UserAuth.getInstance().invalidateUserIdentity(this);
        this.startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onLeftClick() {
        // The cancel button only writes a log entry.
        Log.e("OkCancelDialog", "left");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with `register` in `onCreate` so the manager stops calling back into this
        // activity.
        UserInfoManager.getInstance().unregister(this);
    }

    @Override
    public void onUserInfoChanged() {
        MyApplication application = MyApplication.getInstance();
        UserInfo userInfo = application.getUserInfo();
        // With no user info, the current avatar image is left as it is.
        if (userInfo  != null) {
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), (ImageView) this.findViewById(R.id.iv_icon), ImageOptions.getInstance().getDisplayOptions());
        }

    }

    @Override
    public void onTakePhoto() {
        this.openCamera();
    }

    @Override
    public void onChooseFromAlbum() {
        // The album flow starts `ChooseImgActivity` without a request code, so no result comes
        // back here; the new avatar arrives through `onUserInfoChanged`.
        Intent intent = new Intent(this, ChooseImgActivity.class).putExtra("CHOOSE_IMG_AVATAR", true);
        this.startActivity(intent);
    }
}

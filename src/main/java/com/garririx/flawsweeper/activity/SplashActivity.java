/*
 * Runs the launch screen. It first requests any of seven runtime permissions the app does not hold
 * yet, then checks for a network and fetches the server's version info, and finally routes to
 * login, campus joining or the main screen. Control flows from onCreate, through the
 * EasyPermissions callbacks, to checkVersion, then the version response, then openNextScreen.
 * openNextScreen waits one second and picks the next activity from shared preferences. A forced
 * update never reaches that routing, while a cancelled optional update is remembered per app_sn.
 */
package com.garririx.flawsweeper.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.entity.UserInfoData;
import com.garririx.flawsweeper.entity.VersionData;
import com.garririx.flawsweeper.fragment.JoinCampusFragment;
import com.garririx.flawsweeper.fragment.LoginFragment;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.util.AppUtils;
import com.garririx.flawsweeper.util.ConfigUtil;
import com.garririx.flawsweeper.util.NetUtil;
import com.garririx.flawsweeper.util.SharePreferenceUtil;
import com.garririx.flawsweeper.util.ToastUtil;
import com.garririx.flawsweeper.view.CustomDialog;
import com.garririx.flawsweeper.view.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Holds -1 until onCreate stores how many permissions were actually requested, so
     * onPermissionsGranted can tell whether every requested permission came back granted.
     */
    private int requestedPermissionCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        // Only the entries not already held are collected below, so a user who granted some
        // permissions earlier is asked only for the rest.
        String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE};
        List<String> missingPermissions = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (!EasyPermissions.hasPermissions(this, permissions[i])) {
                missingPermissions.add(permissions[i]);
            }
        }
        requestedPermissionCount = missingPermissions.size();
        if (!missingPermissions.isEmpty()) {
            //  权限不足，动态请求权限
            String[] missingPermissionArray = new String[missingPermissions.size()];
            missingPermissions.toArray(missingPermissionArray);
            // Request code 10 is passed back to both permission callbacks, which do not check it.
            EasyPermissions.requestPermissions(this, getString(R.string.permission_regranted_hint), 10, missingPermissionArray);
        } else {
            // With nothing missing, no permission callback will ever fire, so the version check
            // must start here directly.
            checkVersion();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as the callbacks object is what makes EasyPermissions split the result and
        // call onPermissionsGranted and onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Entry point to the update check, reached only after the permission step has settled. With no
     * network it shows a toast and stops, leaving the splash open with no retry. Otherwise it
     * sends the organization id and installed version code, and the response handler decides
     * between an update dialog and openNextScreen.
     */
    public void checkVersion() {
        String networkType = NetUtil.getNetWorkType(SplashActivity.this);
        // The network type is a display string, so it is compared against the same string resource
        // rather than against a constant.
        if (networkType.equals(getString(R.string.network_not_connected))) {
            toastShortOnUIThread(getString(R.string.check_network));
        } else {
            String isfirstlogin = SharePreferenceUtil.getParam(SplashActivity.this, "isfirstlogin", "").toString();
            // An empty isfirstlogin value marks a launch before any login, and in that case the
            // cookie-saving flag is reset to "false".
            if (isfirstlogin.isEmpty()) {
                SharePreferenceUtil.setParam(SplashActivity.this, "is_save_cookie", "false");
            }
            // Integer.parseInt throws NumberFormatException if the configured value is missing or
            // not a whole number, which ends this method before any request is sent.
            int orgId = Integer.parseInt(ConfigUtil.getPropValue(ConfigUtil.KEY_ORGANIZATION_ID));
                // Both ids are sent as strings, for example orgId 7 becomes "7".
                NetworkRequest.getInstance().networkRequest_check_version(SplashActivity.this, orgId + "", AppUtils.getVersionCode() + "", new ResponseHandler<VersionData>(this) {
                    @Override
                    public void onGetDataSuccess(final VersionData data) {
                        // A prompt appears only when the server's version name differs from the
                        // installed one. When they match, nothing happens here, and onLastData
                        // calls openNextScreen.
                        if (!data.getData().getVersion().equals(AppUtils.getVersionName())) {
                            // For a forced update, the dialog shows only the update button and
                            // cannot be dismissed by touching outside it. The left and right
                            // handlers are empty, so this path never reaches openNextScreen.
                            if (data.getData().getForced().equals("1")) {
                                final CustomDialog customDialog = new CustomDialog(SplashActivity.this);
                                customDialog.setCanceledOnTouchOutside(false);
                                customDialog.showView(1, 0);
                                customDialog.show();
                                customDialog.tv_message_pro.setText(data.getData().getContent());
                                customDialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogLeftButtonClick(View view, Dialog dialog) {

                                    }

                                    @Override
                                    public void onDialogRightButtonClick(View view, Dialog dialog) {

                                    }

                                    @Override
                                    public void onDialogUpdateButtonClick(View view, Dialog dialog) {
                                        customDialog.dismiss();
                                        UpdateDialog updateDialog = UpdateDialog.getUpdateDialog(SplashActivity.this);
                                        updateDialog.downLoadApk(SplashActivity.this, data.getData().getUrl());
                                    }
                                });

                            } else {
                                // The two preferences are written together by the cancel handler
                                // below.
                                String skippedUpdate = SharePreferenceUtil.getParam(SplashActivity.this, "update_qiuxiao", "").toString();
                                // Appending "" instead of calling toString turns whatever type was
                                // stored into a string, so it can be compared with the server's
                                // app_sn, which is converted the same way.
                                String skippedVersionCode = SharePreferenceUtil.getParam(SplashActivity.this, "version_code", "")+"";
                                // The prompt is skipped only when the user cancelled this exact
                                // build. For example, after cancelling on app_sn 42, the next
                                // launch reporting 42 goes straight on, but one reporting 43 shows
                                // the dialog again.
                                if (skippedUpdate.equals("quxiao") && skippedVersionCode.equals(data.getData().getApp_sn()+"")) {
                                    openNextScreen();
                                } else {
                                    final CustomDialog customDialog = new CustomDialog(SplashActivity.this);
                                    customDialog.tv_message_pro.setText(data.getData().getContent());
                                    customDialog.showView(1, 1);
                                    customDialog.setLeftText(getString(R.string.cancel));
                                    customDialog.setRightText(getString(R.string.ok));
                                    customDialog.setCanceledOnTouchOutside(false);
                                    customDialog.show();
                                    customDialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onDialogLeftButtonClick(View view, Dialog dialog) {
                                            // Cancelling both continues to the next screen and
                                            // records the skipped app_sn, so the same optional
                                            // build is not offered again.
                                            openNextScreen();
                                            SharePreferenceUtil.setParam(SplashActivity.this, "update_qiuxiao", "quxiao");
                                            SharePreferenceUtil.setParam(SplashActivity.this, "version_code", data.getData().getApp_sn());
                                            customDialog.dismiss();
                                        }

                                        @Override
                                        public void onDialogRightButtonClick(View view, Dialog dialog) {
                                            // Accepting hands off to the download and does not
                                            // call openNextScreen, so the splash stays behind the
                                            // download.
                                            customDialog.dismiss();
                                            UpdateDialog updateDialog = UpdateDialog.getUpdateDialog(SplashActivity.this);
                                            updateDialog.downLoadApk(SplashActivity.this, data.getData().getUrl());
                                        }

                                        @Override
                                        public void onDialogUpdateButtonClick(View view, Dialog dialog) {

                                        }
                                    });

                                }
                            }
                        }
                    }

                    @Override
                    public void onLastData() {
                        openNextScreen();
                    }

                    @Override
                    public void onGetDataFail(String msg) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });

        }
    }

    /**
     * Defers routing by 1000 ms through a Handler on the calling thread's looper. The order of
     * checks is: no isfirstlogin value sends the user to login; otherwise an empty orgcode with a
     * stored cookie sends them to campus joining; every other case opens MainActivity. Each branch
     * calls finish so the splash leaves the back stack.
     */
    public void openNextScreen() {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                String phone = SharePreferenceUtil.getParam(SplashActivity.this, "tel", "") + "";
                String cookie = SharePreferenceUtil.getParam(SplashActivity.this, "cookies", "") + "";
                // A saved cookie without a saved phone triggers a profile fetch, whose success
                // handler stores the phone and orgcode.
                if (phone.equals("") && !cookie.equals("")) {
                    getUserInfo();
                }
                String isfirstlogin = SharePreferenceUtil.getParam(SplashActivity.this, "isfirstlogin", "").toString();
                if (isfirstlogin.equals("")) {
                    startActivity(CommonFragmentActivity.createIntent(SplashActivity.this, R.string.login, LoginFragment.class, null, ""));
                    finish();
                } else {
                    String orgcode = SharePreferenceUtil.getParam(SplashActivity.this, "orgcode", "") + "";
                    // The cookie is read again just before it is used in the orgcode check.
                    cookie = SharePreferenceUtil.getParam(SplashActivity.this, "cookies", "") + "";
                    if (orgcode.equals("") && !cookie.equals("")) {
                        startActivity(CommonFragmentActivity.createIntent(SplashActivity.this, R.string.join_campus, JoinCampusFragment.class, null, ""));
                        finish();
                    } else {
                        // This branch also covers an empty orgcode with no cookie, which still
                        // opens the main screen.
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                }

            }
        }, 1000L);
    }

    public void toastLongOnUIThread(String pText) {
        toastOnUIThread(pText, Toast.LENGTH_LONG);
    }

    public void toastShortOnUIThread(String pText) {
        toastOnUIThread(pText, Toast.LENGTH_SHORT);
    }

    /**
     * Shows a toast with the given duration from any thread. On the main thread it shows it at
     * once; otherwise it posts the same call through runOnUiThread.
     */
    public void toastOnUIThread(String pText, int pDuration) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // UI线程
            ToastUtil.show(SplashActivity.this, pText, pDuration);
        } else {
            // 非UI线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // pText and pDuration are captured by this anonymous Runnable, so they must
                    // stay effectively final.
                    ToastUtil.show(SplashActivity.this, pText, pDuration);
                }
            });
        }
    }

    /**
     * Fetches the profile and stores the first user's organization phone and org code, which
     * openNextScreen reads on later routing. get(0) throws if the returned user list is empty.
     */
    public void getUserInfo() {
        NetworkRequest.getInstance().networkRequestUserInfo(this, new ResponseHandler<UserInfoData>(this) {
            @Override
            public void onGetDataSuccess(UserInfoData data) {
                SharePreferenceUtil.setParam(SplashActivity.this, "tel", data.getUser().get(0).getOrginfo().getTel());
                SharePreferenceUtil.setParam(SplashActivity.this, "orgcode", data.getUser().get(0).getOrginfo().getOrg_code() + "");
            }

            @Override
            public void onLastData() {

            }

            @Override
            public void onGetDataFail(String msg) {
                // Server-side failures are shown to the user as a short toast.
                toastShortOnUIThread(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key from being handled as back
        // navigation on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The granted list is compared by size only. If 3 permissions were requested and all 3 are
        // granted, the check starts here; if only 2 are granted, it waits for onPermissionsDenied.
        if (perms.size() == requestedPermissionCount) {
            checkVersion();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A toast is shown for each denied permission except READ_CONTACTS and CALL_PHONE. The
        // version check then runs with status still true, so a denial also leads into
        // checkVersion.
        boolean status = true;
        for (int i = 0; i < perms.size(); i++) {
            if (!perms.get(i).equals(Manifest.permission.READ_CONTACTS)&&!perms.get(i).equals(Manifest.permission.CALL_PHONE)) {
                toastShortOnUIThread(getString(R.string.permission_failed));
            }
        }
        if(status){
            checkVersion();
        }
    }

}

package com.garririx.flawsweeper.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.garririx.flawsweeper.entity.UserInfoData;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.util.SharePreferenceUtil;
import com.garririx.flawsweeper.util.ToastUtil;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * The context is static and is set by editUserInfo; the toast helpers and updateUserInfo use it, so
 * editUserInfo must run first.
 */
public class EditorRequestManager {
    static Context mContext;

    /**
     * 修改个人信息
     */
    public static void editUserInfo(Context mcontext, HashMap<String, String> params, final String message) {
        mContext = mcontext;

        NetworkRequest.getInstance().networkRequest_EditorUserInfo(mcontext, new ResponseHandler<UserInfoData>(
                mcontext) {

            @Override
            public void onGetDataSuccess(UserInfoData data) {
                // Needs a non-empty user list; get(0) on an empty one throws inside
                // ResponseHandler's try, and only onFinish follows.
                SharePreferenceUtil.setParam(mContext, "avatar", data.getUser().get(0).getAvatar());

                Log.e("message", "message=" + data.getUser().get(0).getAvatar());
            }

            @Override
            public void onLastData() {
            }

            @Override
            public void onGetDataFail(String result) {
                toastShortOnUIThread(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        }, params);
    }


    /**
     * 弹吐司
     */
    public static void toastLongOnUIThread(String pText) {
        toastOnUIThread(pText, Toast.LENGTH_LONG);
    }

    public static void toastShortOnUIThread(String pText) {
        toastOnUIThread(pText, Toast.LENGTH_SHORT);
    }

    /**
     * @param pText
     * @param pDuration 0短，1长
     */
    public static void toastOnUIThread(final String pText, final int pDuration) {
        // Compares the current thread with the main looper's thread to decide how the toast is
        // shown.
        Looper mainLooper = Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();
        Thread currentThread = Thread.currentThread();

        if (mainThread == currentThread) {
            ToastUtil.show(mContext, pText, pDuration);
        } else {
            Runnable showToast = new Runnable() {

                @Override
                public void run() {
                    ToastUtil.show(mContext, pText, pDuration);
                }
            };
            // Off the main thread the toast is posted to the main looper, since the toast and its
            // cancel Handler need a Looper.
            new Handler(mainLooper).post(showToast);
        }

    }

    /**
     * 上传头像信息
     */
    public static void updateUserInfo(String query) {
        // Uses the context saved by editUserInfo; it is null if that method has not run yet.
        NetworkRequest.getInstance().networkRequest_update_userinfo(mContext, query,
                new ResponseHandler<UserInfoData>(mContext) {

                    @Override
                    public void onGetDataSuccess(UserInfoData response) {
                        toastShortOnUIThread("上传成功");

                        Log.e("嗒嗒嗒嗒", "搭搭撒撒");
                        // Writes the same "avatar" key as editUserInfo, so whichever response
                        // arrives last wins.
                        SharePreferenceUtil.setParam(mContext, "avatar", response.getUser().get(0).getAvatar());
                    }

                    @Override
                    public void onGetDataFail(String result) {
                    }

                    @Override
                    public void onLastData() {
                    }
                });
    }

}

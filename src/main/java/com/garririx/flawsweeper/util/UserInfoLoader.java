package com.garririx.flawsweeper.util;

import android.content.Context;

import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.entity.AppGetUserInfoModel;

/**
 * Fetches the logged-in user (getUserInfo), keeps it through UserAuth.saveUserinfo and calls back.
 * Two forms: the shared instance's loadUserInfo, and an own loader per screen (load / isLoading).
 */
public class UserInfoLoader {
    private static UserInfoLoader instance;

    public interface UserInfoCallback {
        /** After the load, whether it succeeded or failed. */
        void onFinish();
    }

    public interface LoadCallback {
        /** After the user was loaded. */
        void onLoaded();
    }

    private Context context;
    private LoadCallback loadCallback;
    private boolean loading = false;

    private UserInfoLoader() {
    }

    public UserInfoLoader(Context context, LoadCallback loadCallback) {
        this.context = context;
        this.loadCallback = loadCallback;
    }

    public static UserInfoLoader getInstance() {
        if (instance == null) {
            instance = new UserInfoLoader();
        }
        return instance;
    }

    public void loadUserInfo(final Context context, final UserInfoCallback callback) {
        ApiClient.getInstance().getUserInfo(context, new ApiCallback<AppGetUserInfoModel>(context) {
            @Override
            public void onSuccess(AppGetUserInfoModel model) {
                UserAuth.getInstance().saveUserinfo(context, model.getUserinfo());
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * @param needUserInfo fetch the user even when one is loaded already
     */
    public void load(boolean needUserInfo) {
        if (!needUserInfo && MyApplication.getInstance().getUserInfo() != null) {
            loadCallback.onLoaded();
            return;
        }
        loading = true;
        ApiClient.getInstance().getUserInfo(context, new ApiCallback<AppGetUserInfoModel>(context) {
            @Override
            public void onSuccess(AppGetUserInfoModel model) {
                UserAuth.getInstance().saveUserinfo(context, model.getUserinfo());
                loadCallback.onLoaded();
            }

            @Override
            public void onFinish() {
                loading = false;
            }
        });
    }
}

/*
 * Keeps the screens that want to hear when the current user's info changes, and offers a reload
 * that fetches fresh info from the server, stores it and then tells them. Listeners add and remove
 * themselves. notifyUserInfoChanged walks a copy of the list, so a listener may leave while it is
 * being called back.
 */
package com.garririx.flawsweeper.manager;

import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.entity.AppGetUserInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that the current user's info has changed (after
 * UserAuth.saveUserinfo); reload fetches it from the server first.
 */
public class UserInfoManager {
    /**
     * Created by the first getInstance call; every later caller shares it.
     */
    private static UserInfoManager instance;
    private final List<UserInfoListener> listeners = new ArrayList<>();

    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /**
     * Registering the same listener twice is ignored, so each listener hears each change once.
     */
    public void register(UserInfoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(UserInfoListener listener) {
        listeners.remove(listener);
    }

    public void notifyUserInfoChanged() {
        // Iterating over a copy lets a listener register or unregister inside onUserInfoChanged
        // without a ConcurrentModificationException.
        for (UserInfoListener listener : new ArrayList<>(listeners)) {
            listener.onUserInfoChanged();
        }
    }

    /**
     * Fetches the user with getUserInfo, saves it through UserAuth and then notifies.
     */
    public void reload() {
        final MyApplication app = MyApplication.getInstance();
        ApiClient.getInstance().getUserInfo(app, new ApiCallback<AppGetUserInfoModel>(app) {
            @Override
            public void onSuccess(AppGetUserInfoModel data) {
                // The info is saved before the listeners are told, so a listener that reads the
                // stored user at that point gets the new values.
                UserAuth.getInstance().saveUserinfo(app, data.getUserinfo());
                notifyUserInfoChanged();
            }
        });
    }

    public interface UserInfoListener {
        void onUserInfoChanged();
    }
}

/*
 * Turns an ApiClient login into a JsonResponseHandler answer. On success it records the session
 * through UserAuth and then passes the Uid on; on failure it forwards the status code, headers,
 * response text and throwable unchanged.
 */
package com.garririx.flawsweeper.http;

import android.content.Context;

import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.entity.Uid;

import org.apache.http.Header;

/**
 * The old password login: logs in through the app API, keeps the session (UserAuth.login) and
 * answers the handler with the Uid.
 */
public class LoginService {
    private static LoginService instance;

    /**
     * Created on the first call and shared afterwards.
     */
    public static LoginService getInstance() {
        if (instance == null) {
            instance = new LoginService();
        }
        return instance;
    }

    public void login(final Context context, String phone, String password, final JsonResponseHandler handler) {
        ApiClient.getInstance().login(context, phone, password, new ApiCallback<Uid>(context) {
            @Override
            public void onSuccess(Uid uid) {
                // The session is stored before the handler runs, so code in onSuccess already sees
                // the logged-in state.
                UserAuth.getInstance().login(context);
                handler.onSuccess(uid);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The response text becomes msg, which JsonResponseHandler's default onFailure
                // shows as a toast when it is not empty.
                handler.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
}

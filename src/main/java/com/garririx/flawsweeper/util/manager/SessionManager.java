package com.garririx.flawsweeper.util.manager;

import android.content.Context;

import com.garririx.flawsweeper.auth.AuthCookie;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app API's session: at start it restores the cookies that UserAuth.login saved
 * (SharedPreferences "auth_info", key "token"); after a logout they are gone and the session is empty.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public void setup(Context context) {
        String token = context.getSharedPreferences("auth_info", Context.MODE_PRIVATE).getString("token", null);
        ArrayList<String> cookies = null;
        if (token != null) {
            try {
                cookies = new Gson().fromJson(token, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                cookies = null;
            }
        }
        AuthCookie.setCookie(cookies);
    }
}

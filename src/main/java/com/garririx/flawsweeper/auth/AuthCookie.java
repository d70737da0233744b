package com.garririx.flawsweeper.auth;

import java.util.ArrayList;

/**
 * The session cookies of the app API, each as "name=value; expires=...".
 */
public class AuthCookie {
    private static ArrayList<String> cookie;

    public static ArrayList<String> getCookie() {
        return cookie;
    }

    public static void setCookie(ArrayList<String> cookies) {
        cookie = cookies;
    }
}

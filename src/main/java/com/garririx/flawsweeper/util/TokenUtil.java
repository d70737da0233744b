package com.garririx.flawsweeper.util;

/**
 * The app token of the question calls: the setting AppConfigUtil.KEY_TOKEN under another name.
 */
public class TokenUtil {
    public static String TOKEN_KEY = AppConfigUtil.KEY_TOKEN;

    public static String getToken(String key) {
        return AppConfigUtil.get(key);
    }
}

/*
 * Passes messages to Log.d while the public enabled switch is on; the one-argument form uses a
 * fixed tag.
 */
package com.garririx.flawsweeper.util;

import android.util.Log;

/**
 * Debug log that prints only while enabled.
 */
public class LogUtil {
    public static boolean enabled = true;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void log(String msg) {
        log("FlawSweeper", msg);
    }
}

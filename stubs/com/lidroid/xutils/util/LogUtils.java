// Stand-in for xUtils 2 (util.LogUtils), which is not served here; written from its callers.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void e(String msg, Throwable tr) {
        Log.e("xUtils", msg, tr);
    }
}

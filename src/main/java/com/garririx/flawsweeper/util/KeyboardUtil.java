package com.garririx.flawsweeper.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Soft keyboard, manifest meta-data and app state helpers.
 */
public class KeyboardUtil {

    /** Closes the soft keyboard of the activity's focused view. */
    public static void hide(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The string value of a manifest meta-data entry of the application, or null. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 1: the package's activity is in front; 2: it has a task in the background; 3: no task of it runs.
     */
    public static int getAppStatus(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(20);
        if (tasks == null || tasks.isEmpty()) {
            return 3;
        }
        if (tasks.get(0).topActivity != null && packageName.equals(tasks.get(0).topActivity.getPackageName())) {
            return 1;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                return 2;
            }
        }
        return 3;
    }
}

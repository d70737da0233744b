// Stand-in for the Umeng analytics SDK (MobclickAgent), which is not served here;
// written from its callers. It logs events to android.util.Log and times pages.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;

    public enum EScenarioType {
        E_UM_NORMAL
    }

    private MobclickAgent() {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
        Log.d(TAG, "scenario " + type + " for " + context.getPackageName());
    }

    /**
     * Umeng ends the signed-in account's statistics with this call; this stub only logs.
     */
    public static void onProfileSignOff() {
        Log.d(TAG, "profile sign-off");
    }

    public static synchronized void onPageStart(String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
        Log.d(TAG, "page start " + page);
    }

    public static synchronized void onPageEnd(String page) {
        Long start = pageStarts.remove(page);
        long ms = start == null ? -1 : SystemClock.elapsedRealtime() - start;
        Log.d(TAG, "page end " + page + " after " + ms + " ms");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName() + " (" + scenarioType + ")");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }
}

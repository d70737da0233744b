package com.garririx.flawsweeper.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities alive now, in the order they were created: the base activities add themselves
 * in onCreate and remove themselves in onDestroy.
 */
public class ActivityCollector {
    private static List<Activity> activities = new ArrayList<Activity>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The first live activity of exactly this class, or null when there is none.
     */
    public static Activity find(Class<? extends Activity> clazz) {
        for (Activity activity : activities) {
            if (activity.getClass() == clazz) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes every live activity; each removes itself when it is destroyed.
     */
    public static void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

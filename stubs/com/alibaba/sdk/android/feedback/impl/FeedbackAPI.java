// Stand-in for the Alibaba feedback SDK (FeedbackAPI), which is not served here;
// written from its callers. init() records the application and its keys.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

public class FeedbackAPI {

    private static Application application;
    private static String appKey;
    private static String appSecret;

    private FeedbackAPI() {
    }

    public static synchronized void init(Application app, String key, String secret) {
        application = app;
        appKey = key;
        appSecret = secret;
        Log.d("FeedbackAPI", "init for " + app.getPackageName() + " with key " + key
                + (secret == null || secret.isEmpty() ? " (no secret)" : ""));
    }
}

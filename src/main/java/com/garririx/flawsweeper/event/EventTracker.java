package com.garririx.flawsweeper.event;

import com.garririx.flawsweeper.util.LogUtil;

/**
 * Analytics events of the question screens. No analytics SDK is served here, so each event is
 * only logged.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static EventTracker instance;

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void track(String event, String value) {
        LogUtil.log(TAG, "event " + event + " " + value);
    }

    /** A question uploaded by a student, with its grade and subject. */
    public void trackUpload(String gradeId, String subjectId) {
        LogUtil.log(TAG, "upload grade " + gradeId + " subject " + subjectId);
    }
}

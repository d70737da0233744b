/*
 * Sends the broadcast that the push SDK uses for a clicked message and checks whether
 * SplashActivity is started. A click while no task of the app is in front opens the splash in a
 * new task. A click while a task whose top activity belongs to the app is in front starts nothing.
 */
package com.garririx.flawsweeper.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garririx.flawsweeper.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** J29: a clicked push notification opens the app. */
@RunWith(RobolectricTestRunner.class)
public class MyPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aClickedOpenappMessageStartsTheSplashWhenTheAppIsNotRunning() {
        click("{\"action\":\"openapp\",\"actionuid\":0,\"actionid\":\"1\",\"routeid\":\"\"}");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a receiver's context, which is not an activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void whileTheAppIsInFrontTheClickOpensNothing() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, SplashActivity.class);
        // Pretends the only running task has this app's splash on top, which is how the receiver
        // can tell the app is in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // Only the action is given, so the other fields are optional for this case.
        click("{\"action\":\"openapp\"}");

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** As the push SDK delivers a notification click to the manifest's receiver. */
    private void click(String content) {
        // setPackage limits delivery to this app's receivers, and idling the main looper lets the
        // receiver run before the asserts.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("message_type", "clicked").putExtra("content", content));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Feeds a network loss and then a recovery into the single NetworkCallback the application
 * registered with ConnectivityManager, and checks what reaches the app. The test object subscribes
 * to NoNetTitle on greenrobot's EventBus and registers a TeacherHomeListener with
 * TeacherHomeNotifier. Both write into heard, so the final list shows the order: the no-network
 * event on loss, then the retry on recovery. The app's own EventBus class in this package holds
 * the availability flag that is checked after each step.
 */
package com.garririx.flawsweeper.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;

import com.garririx.flawsweeper.listener.TeacherHomeListener;
import com.garririx.flawsweeper.manager.TeacherHomeNotifier;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.List;

/** J30: the application's network callback reports a lost then regained network to the app's notifier. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * onEmpty records nothing, so heard holds only retries and no-network events.
     */
    private final TeacherHomeListener teacherHome = new TeacherHomeListener() {
        @Override
        public void onRetry() {
            heard.add("retry");
        }

        @Override
        public void onEmpty() {
        }
    };

    @Before
    public void listen() {
        // Fully qualified because EventBus in this package names the app's own class, which is
        // used below for isAvailable.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        TeacherHomeNotifier.getInstance().register(teacherHome);
    }

    @After
    public void stopListening() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Both registrations live in singletons, so they are undone after each test to keep later
        // tests from feeding heard.
        TeacherHomeNotifier.getInstance().unregister(teacherHome);
    }

    @Subscribe
    public void onEvent(NoNetTitle event) {
        heard.add("no network");
    }

    @Test
    public void aLostThenRegainedNetworkReachesTheNotifierAndTheTeacherHomeRetries() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<ConnectivityManager.NetworkCallback> callbacks = new ArrayList<>(shadowOf(manager).getNetworkCallbacks());
        assertEquals(1, callbacks.size());
        // Any Network object will do; the callback gets the same one for the loss and the return.
        Network network = ShadowNetwork.newInstance(1);

        callbacks.get(0).onLost(network);
        // Idling the main looper lets anything the callback posted run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EventBus.getInstance().isAvailable());

        callbacks.get(0).onAvailable(network);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EventBus.getInstance().isAvailable());
        assertEquals("[no network, retry]", heard.toString());
    }
}

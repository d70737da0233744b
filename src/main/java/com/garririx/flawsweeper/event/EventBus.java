package com.garririx.flawsweeper.event;

import android.content.Context;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.manager.TeacherHomeNotifier;

/**
 * The app's own network-state notifier (not greenrobot's bus): app.MyApplication's network
 * callback and receiver.NetWorkReceiver report to it; it keeps the state and, when the network
 * goes away, posts a NoNetTitle on the greenrobot bus (CommonFragmentActivity shows it); when it
 * comes back, the teacher home retries its load (TeacherHomeNotifier).
 */
public class EventBus {
    private static final EventBus instance = new EventBus();
    private boolean available = true;

    public static EventBus getInstance() {
        return instance;
    }

    public boolean isAvailable() {
        return available;
    }

    public void onNetworkLost() {
        post(false);
    }

    public void onNetworkAvailable() {
        post(true);
    }

    private void post(boolean nowAvailable) {
        if (available == nowAvailable) {
            return;
        }
        available = nowAvailable;
        if (!nowAvailable) {
            Context context = MyApplication.getInstance();
            org.greenrobot.eventbus.EventBus.getDefault().post(new NoNetTitle(context.getString(R.string.network_not_connected)));
        } else {
            TeacherHomeNotifier.getInstance().retry();
        }
    }
}

package com.garririx.flawsweeper.manager;

import android.os.Handler;
import android.os.Looper;

import com.garririx.flawsweeper.listener.TeacherHomeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered teacher home screens to retry their load (event.EventBus calls retry when
 * the network comes back). Listeners are called on the main thread.
 */
public class TeacherHomeNotifier {
    private static final TeacherHomeNotifier instance = new TeacherHomeNotifier();
    private final List<TeacherHomeListener> listeners = new ArrayList<>();

    public static TeacherHomeNotifier getInstance() {
        return instance;
    }

    public synchronized void register(TeacherHomeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(TeacherHomeListener listener) {
        listeners.remove(listener);
    }

    public void retry() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (TeacherHomeListener listener : snapshot()) {
                    listener.onRetry();
                }
            }
        });
    }

    private synchronized List<TeacherHomeListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}

package com.garririx.flawsweeper.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered student lists that the stored students changed (SelectStudentService
 * calls refresh once it has stored them).
 */
public class SelectionManager {
    private static final SelectionManager instance = new SelectionManager();
    private final List<SelectionListener> listeners = new ArrayList<>();

    public static SelectionManager getInstance() {
        return instance;
    }

    public void addListener(SelectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onDataChanged();
        }
    }

    public interface SelectionListener {
        void onDataChanged();
    }
}

package com.garririx.flawsweeper.listener;

/**
 * The teacher home's answer to TeacherHomeNotifier: retry its load, or show that there is nothing.
 */
public interface TeacherHomeListener {
    void onRetry();

    void onEmpty();
}

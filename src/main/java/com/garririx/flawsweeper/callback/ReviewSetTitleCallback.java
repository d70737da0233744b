/*
 * Callback interface with a single no-argument method that returns nothing.
 */
package com.garririx.flawsweeper.callback;

public interface ReviewSetTitleCallback {
    public void changeTitle();
}

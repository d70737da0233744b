/*
 * Callback interface with a single method that takes a type string.
 */
package com.garririx.flawsweeper.callback;

public interface ReviewJumpCallback {
    public void jump(String type);//不同第page不同的跳转
}

package com.garririx.flawsweeper.entity;

/**
 * The answer of the app API's login and register calls: the user's id.
 */
public class Uid {
    private String uid;
}

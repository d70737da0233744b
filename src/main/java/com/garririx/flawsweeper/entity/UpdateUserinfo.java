/*
 * Wraps a UserInfo array; the getter and setter share that same array, uncopied.
 */
package com.garririx.flawsweeper.entity;

public class UpdateUserinfo {
    private UserInfo[] user;

    public UserInfo[] getUser() {
        return user;
    }

    public void setUser(UserInfo[] user) {
        this.user = user;
    }
}

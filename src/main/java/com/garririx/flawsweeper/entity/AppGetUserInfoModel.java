package com.garririx.flawsweeper.entity;

/**
 * The answer of the app API's getUserInfo: {userinfo: UserInfo}.
 */
public class AppGetUserInfoModel {
    private UserInfo userinfo;

    public UserInfo getUserinfo() {
        return userinfo;
    }
}

package com.garririx.flawsweeper.entity;

/**
 * The OSS access key pair of the app API's getAccessKey.
 */
public class AccessKeyIdEntity {
    private String newid;
    private String newkey;

    public String getNewid() {
        return newid;
    }

    public String getNewkey() {
        return newkey;
    }
}

package com.garririx.flawsweeper.entity;

/**
 * The answer of an image upload: the URL the picture is served at.
 */
public class UploadInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}

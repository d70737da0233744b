package com.garririx.flawsweeper.entity;

/**
 * The reply to an upload: where the file is served.
 */
public class UploadInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}

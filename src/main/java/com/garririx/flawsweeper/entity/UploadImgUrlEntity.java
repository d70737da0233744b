package com.garririx.flawsweeper.entity;

/**
 * One picture of the batch upload: its key ("456" for an uploaded photo) and its URL.
 */
public class UploadImgUrlEntity {
    private String key;
    private String value;

    public UploadImgUrlEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

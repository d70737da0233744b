package com.garririx.flawsweeper.config;

/**
 * The OSS access key pair, fetched from the server (ApiClient.getAccessKey) and read by
 * app.MyApplication.initOssClient.
 */
public class AccessKeyStore {
    public static String accessKeyId;
    public static String accessKeySecret;
}

/*
 * Builds a put request from the configured bucket, the given object key and the local file path,
 * and hands it to the shared OSS client without waiting; the result reaches the callback.
 */
package com.garririx.flawsweeper.util.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.util.AppConfigUtil;

/**
 * Puts a local file to the app's OSS bucket (setting oss_bucket) through app.MyApplication's client.
 */
public class OssUploader {
    /**
     * Looked up in AppConfigUtil on every upload to get the bucket name.
     */
    public static String KEY_OSS_BUCKET = "oss_bucket";

    public static void upload(String objectKey, String localPath, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        PutObjectRequest request = new PutObjectRequest(AppConfigUtil.get(KEY_OSS_BUCKET), objectKey, localPath);
        MyApplication.getInstance().getOssClient().asyncPutObject(request, callback);
    }
}

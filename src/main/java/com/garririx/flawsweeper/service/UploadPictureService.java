/*
 * An IntentService whose onHandleIntent is empty, so each intent delivered to it is consumed
 * without any effect.
 */
package com.garririx.flawsweeper.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * 图片上传服务，尚未实现
 */
public class UploadPictureService extends IntentService {

    public UploadPictureService() {
        super("UploadPictureService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}

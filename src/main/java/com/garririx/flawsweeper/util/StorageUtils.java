package com.garririx.flawsweeper.util;

import android.os.Environment;

import com.garririx.flawsweeper.app.MyApplication;

import java.io.File;

/**
 * Directories for pictures: camera shots go to external storage, where the camera app can write;
 * clipped images go to the app's ct_images directory (ImageManager).
 */
public class StorageUtils {
    private static final String PHOTO_DIR = "/qingguo/photo/";

    public static File getPhotoDir() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getImageDir() {
        return ImageManager.getImageDirFile(MyApplication.getInstance());
    }
}

package com.garririx.flawsweeper.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.security.MessageDigest;

/**
 * Checks for the picture choosers, and the MD5 that signs SMS code requests.
 */
public class ImageFileChecker {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A picture by its extension; a camera shot (takePhoto) is a JPEG only. */
    public static boolean isImageFile(String path, boolean takePhoto) {
        String name = path.toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return true;
        }
        return !takePhoto && (name.endsWith(".png") || name.endsWith(".bmp") || name.endsWith(".gif"));
    }

    public static boolean isValidImage(String path, boolean takePhoto) {
        return isImageFile(path, takePhoto);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String encrypt(String str) {
        try {
            byte[] rs = MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"));
            StringBuilder ret = new StringBuilder(rs.length * 2);
            for (byte b : rs) {
                ret.append(String.format("%02x", b & 0xff));
            }
            return ret.toString();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}

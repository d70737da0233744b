/*
 * Static helpers that read display metrics, convert dp to pixels, resolve a Uri to a file path and
 * read the app's own PackageInfo. The screen-size and version methods that take no Context use
 * MyApplication.getInstance(), so the application must already exist when they are called.
 */
package com.garririx.flawsweeper.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.garririx.flawsweeper.app.MyApplication;

/**
 * Screen size, dp conversion, file paths of Uris and the app's version. The methods without a
 * Context use the running application.
 */
public class AppUtils {

    public static int dip2px(Context context, float dpValue) {
        // density is pixels per dp, and adding 0.5 before the int cast rounds to the nearest
        // pixel. For example, 10 dp at density 1.5 gives 15.0 + 0.5, so 15; 3 dp gives 4.5 + 0.5,
        // so 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(MyApplication.getInstance());
    }

    public static int getScreenHeight() {
        return getScreenHeight(MyApplication.getInstance());
    }

    /** The file path of a file:// or content:// Uri (the MediaStore data column), or null. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the DATA column is requested. If the provider lacks it, the index is -1 and the
            // method returns null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                // An empty cursor leaves the path null; a returned cursor is closed whether or not
                // it had a row.
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 and "" are returned when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        Context context = MyApplication.getInstance();
        try {
            // Flags 0 asks for the basic info only, which is enough for versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

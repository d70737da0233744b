/*
 * Streams an HTTP response body into update.apk in a folder on external storage and returns that
 * file. While copying, it feeds the running byte total to the given progress dialog. The
 * connection and the copy both block until the download ends.
 */
package com.garririx.flawsweeper.manage;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update apk to <external>/qingguo/update.apk, showing the byte count in the
 * progress dialog as it goes. Runs on the caller's (worker) thread.
 */
public class DownLoadManager {
    private static final String APK_DIR = "/qingguo/";

    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(5000);
        // The dialog's maximum is the declared Content-Length, the same unit (bytes) that
        // setProgress receives in the loop below.
        pd.setMax(conn.getContentLength());
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + APK_DIR);
        // mkdirs also creates any missing parent folders; an existing update.apk is overwritten by
        // the FileOutputStream.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "update.apk");
        InputStream is = conn.getInputStream();
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int total = 0;
        // read returns -1 only at end of stream. A read can return fewer than 8192 bytes, so only
        // the first len bytes are written and counted.
        for (int len; (len = is.read(buffer)) != -1; ) {
            fos.write(buffer, 0, len);
            total += len;
            pd.setProgress(total);
        }
        fos.close();
        is.close();
        return file;
    }
}

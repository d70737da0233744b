package com.garririx.flawsweeper.util.file;

import java.io.File;

/**
 * Deletes a local picture once it has been uploaded.
 */
public class FileCleaner {

    public static void delete(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void clean(String path) {
        delete(path);
    }
}

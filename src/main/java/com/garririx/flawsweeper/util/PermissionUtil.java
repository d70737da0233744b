/*
 * Keeps a shared instance whose context field callers fill in before requesting; the request goes
 * out through ActivityCompat.
 */
package com.garririx.flawsweeper.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the location permission for JoinCampusFragment; its host activity handles request
 * code 123.
 */
public class PermissionUtil {
    private static PermissionUtil instance;
    /**
     * Must hold an Activity when requestLocationPermission runs, since it is cast to one there; it
     * is set directly by callers.
     */
    public Context context;

    public static PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    public void requestLocationPermission() {
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
    }
}

/*
 * Wraps one AMap location client in a lazily created shared instance. init builds and configures
 * the client once, setListener names who hears results, start asks for a fix, and the inner AMap
 * listener sorts each result into a fix or an error code before passing it on. init must run
 * before start, because start calls the client directly. destroy releases both the client and the
 * listener, so any later use needs init and setListener again.
 */
package com.garririx.flawsweeper.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One AMap location client for the screen that locates, with the options of
 * manage.LocationManager (one fix, with its address). The listener hears each fix, or an error:
 * 0 network, 1 permission missing, else AMap's own error code.
 */
public class LocationUtil {

    public interface LocationListener {
        void onLocationChanged(AMapLocation aMapLocation);

        void onLocationError(int errorCode);
    }

    /**
     * Made on the first getInstance call; the client and listener it holds outlive any one screen
     * until destroy.
     */
    private static LocationUtil instance;
    private AMapLocationClient locationClient;
    private LocationListener listener;

    public static LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    /**
     * Makes the client unless there is one already (destroy drops it).
     */
    public void init(Context context) {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context.getApplicationContext());
            // With onceLocation set in these options, the client delivers a single fix per start
            // call.
            locationClient.setLocationOption(getDefaultOption());
            locationClient.setLocationListener(locationListener);
        }
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        locationClient.startLocation();
    }

    public void stop() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    public void destroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        listener = null;
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A result that arrives after destroy, or before any setListener, is dropped.
            if (loc == null || listener == null) {
                return;
            }
            // Error code 0 means success; the two error texts are checked before the raw code, so
            // those cases report 0 or 1 instead of AMap's number, and no other error can report 0.
            if (loc.getErrorCode() == 0) {
                listener.onLocationChanged(loc);
            } else if (loc.getErrorInfo().contains("网络连接异常")) {
                listener.onLocationError(0);
            } else if (loc.getErrorInfo().contains("缺少定位权限")) {
                listener.onLocationError(1);
            } else {
                listener.onLocationError(loc.getErrorCode());
            }
        }
    };

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        // Thirty-second network timeout; the 2000 ms interval applies only to continuous location,
        // which onceLocation turns off.
        option.setHttpTimeOut(30000);
        option.setInterval(2000);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        return option;
    }
}

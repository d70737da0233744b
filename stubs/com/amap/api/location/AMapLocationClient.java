// Stand-in for the AMap location SDK (AMapLocationClient), which is not served here;
// written from its callers. It answers from Android's own LocationManager (the newest
// last known position over all providers, GPS first when asked), so a run can set the
// position. Results are posted to the main looper:
//   error 0  with latitude/longitude (city and address from Geocoder when present),
//   error 12 "缺少定位权限" when neither ACCESS_FINE nor ACCESS_COARSE_LOCATION is granted,
//   error 4  "网络连接异常..." when no provider has a position.
// Unless the option asks for one location, it repeats every interval until stopLocation().
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation result = locate();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(1000, option.getInterval()));
            }
            if (listener != null) {
                listener.onLocationChanged(result);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return new AMapLocation(12, "缺少定位权限");
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            if (option.isGpsFirst() && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                best = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (best == null) {
                for (String provider : lm.getAllProviders()) {
                    Location fix = lm.getLastKnownLocation(provider);
                    if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                        best = fix;
                    }
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "缺少定位权限");
        }
        if (best == null) {
            return new AMapLocation(4, "网络连接异常: no location provider has a position");
        }
        AMapLocation result = new AMapLocation(best);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context)
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    result.setCity(a.getLocality());
                    result.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getLocality());
                }
            } catch (Exception e) {
                // No address: city and address stay empty.
            }
        }
        return result;
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

// Stand-in for the AMap location SDK (AMapLocationListener), which is not served here;
// written from its callers.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}

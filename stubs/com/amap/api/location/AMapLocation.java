// Stand-in for the AMap location SDK (AMapLocation), which is not served here;
// written from its callers. A position from Android's LocationManager, or an error code
// (0 means success) with its error text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "";
    private String city = "";
    private String address = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("none");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    void setCity(String city) {
        this.city = city == null ? "" : city;
    }

    void setAddress(String address) {
        this.address = address == null ? "" : address;
    }
}

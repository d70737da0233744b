/*
 * Runs a single location request through the AMap client. Each instance starts locating as soon as
 * it is constructed. On the first successful fix it passes latitude and longitude as strings to
 * the finish listener, then stops and destroys the client. Errors whose message mentions a network
 * problem or a missing location permission reach the error listener as 0 or 1, while all others
 * are only logged.
 */
package com.garririx.flawsweeper.manage;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garririx.flawsweeper.base.MyApplication;

public class LocationManager {

    /**
     * 地位位置监听事件
     */
    public interface OnLocationFinishListener {

        /**
         * Receives the coordinates as decimal strings built from the fix's doubles.
         */
        void onFinish(String latitude, String longitude);
    }

    public interface OnLocationErrorListener {
        /**
         * resultType is 0 for a network connection error and 1 for a missing location permission.
         */
        void onFinish(int resultType);
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;

    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = getDefaultOption();

    OnLocationFinishListener onLocationFinishListener;

    OnLocationErrorListener onLocationErrorListener;

    /**
     * Hold the last successful fix and stay null until one arrives.
     */
    public String latitude;
    public String longitude;
    /**
     * Builds a new instance on each call, so every call starts its own location request.
     */
    public static LocationManager getInstance() {
        return new LocationManager();
    }

    /**
     * Field initializers, including locationOption and locationListener, run before this body, so
     * both are set before the client starts. Listeners are attached only after construction, so
     * they must be set before the first callback arrives.
     */
    public LocationManager() {
        initLocation();
        Log.e("haha", "haha");
        startLocation();
    }

    /**
     * 声明定位回调监听器
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            if(loc != null) {
                //解析loc对象，获取地址信息
                if(loc.getErrorCode() == 0) {
                    latitude = "" + loc.getLatitude();
                    longitude = "" + loc.getLongitude();
                    Log.e("city", "city=" + loc.getCity() + loc.getAddress() + longitude);

                    if (latitude.length() > 0 && longitude.length() > 0) {
                        // Needs setOnLocationFinishListener to have been called before the fix
                        // arrives.
                        onLocationFinishListener.onFinish(latitude, longitude);
                        // After the first fix the client is destroyed and set to null; a later
                        // stopLocation on this instance does nothing.
                        stopLocation();
                        destroyLocation();
                    }

                } else {
                    // 定位失败
                    Log.e("--------", "0000000000000000=" + loc.getErrorInfo().contains("网络连接异常"));
                    //获取错误信息
                    if (loc.getErrorInfo().contains("网络连接异常")) {
                        // Error codes are chosen by matching the error message text, and the error
                        // listener must be set for either branch.
                        onLocationErrorListener.onFinish(0);
                    } else if (loc.getErrorInfo().contains("缺少定位权限")) {
                        onLocationErrorListener.onFinish(1);
                    }
                    Log.e("AmapError", "location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:" + loc.getErrorInfo());
                }
            }
        }
    };

    /**
     * The option set here is replaced in startLocation by locationOption, which holds the same
     * defaults.
     */
    private void initLocation() {
        //初始化AMapLocationClient
        locationClient = new AMapLocationClient(MyApplication.getInstance());
        //设置定位回调监听
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(locationListener);
    }
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        // Network requests time out after 30000 ms.
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // This setter is static, so it applies to every AMap client in the process.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议

        return mOption;
    }
    private void startLocation(){
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    // 停止定位
    public void stopLocation(){
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    // 销毁定位
    public void destroyLocation(){
        // The null check makes repeated calls harmless once the client is gone.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    public void setOnLocationFinishListener(OnLocationFinishListener onLocationFinishListener) {
        this.onLocationFinishListener = onLocationFinishListener;
    }

    public void setOnLocationErrorListener(OnLocationErrorListener onLocationErrorListener) {
        this.onLocationErrorListener = onLocationErrorListener;
    }

}

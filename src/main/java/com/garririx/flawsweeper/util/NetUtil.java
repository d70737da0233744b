/*
 * Reports whether a network is connected and names the active network's kind as a localized
 * string. getNetWorkType picks Wi-Fi, other, or, for mobile networks, a 2G/3G/4G bucket based on
 * the TelephonyManager network type.
 */
package com.garririx.flawsweeper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.garririx.flawsweeper.R;

/**
 * NetUtil.java
 * @desc 网络工具类
 */
public class NetUtil {

	/**
	 * 检测网络
	 * @return
	 */
	public static boolean checkNet(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// Returns true only when the active network both reports isConnected and is in
					// the CONNECTED state; otherwise it falls through to false.
					if(info.getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
		} catch (Exception e) {
			// Any exception, such as from getSystemService, is logged only when DebugUtil.isDebug
			// is on, and the method returns false.
			DebugUtil.exception(e);
		}
		return false;
	}
	
	/**
	 * 获取网络环境
	 * @param context
	 * @return
	 */
	public static String getNetWorkType(Context context) {
		String result = null;
		// Unlike checkNet, nothing here catches exceptions, so errors from the system services
		// reach the caller.
		ConnectivityManager connectivityMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
		// No active network gives the not-connected string; the other branches are checked only
		// when one exists.
		if(networkInfo == null)
			result = context.getString(R.string.network_not_connected);	//网络未连接
		else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			TelephonyManager telMgr = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			int mobileType = telMgr.getNetworkType();
			// The mobile subtype comes from TelephonyManager, not from NetworkInfo. For example,
			// NETWORK_TYPE_LTE maps to the 4G string and NETWORK_TYPE_HSPAP to 3G.
			switch(mobileType) {
				//2G
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					result = context.getString(R.string._2g);
					break;
				//3G
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					result = context.getString(R.string._3g);
					break;
				//4G
				case TelephonyManager.NETWORK_TYPE_LTE:
					result = context.getString(R.string._4g);
					break;
				//其他
				default:
					// Any mobile subtype not listed above falls into this generic mobile-network
					// string.
					result = context.getString(R.string.mobile_net);
					break;
			}
		} else if(ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
			result = context.getString(R.string.wifi);
		} else {
			// Any active network that is neither mobile nor Wi-Fi gives this string.
			result = context.getString(R.string.other_net);
		}
		return result;
	}
}

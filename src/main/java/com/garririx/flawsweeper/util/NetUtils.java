/*
 * Sends HTTP requests and downloads through xUtils HttpUtils and checks connectivity. Asynchronous
 * requests from send and the post overloads share one static PreferencesCookieStore, so session
 * cookies persist across requests and can be read or cleared through getCookies and removeCookies.
 * Each call builds a fresh HttpUtils. Only send sets the cookie store, zero cache expiry, pool
 * size and timeouts. The three is*Available methods check the Wi-Fi and mobile NetworkInfo entries
 * directly rather than the active network.
 */
package com.garririx.flawsweeper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.garririx.flawsweeper.base.MyApplication;

import java.io.File;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Description：网络工具类
 */
public class NetUtils {

	/**
	 * Built when NetUtils is first used, so MyApplication.getInstance() must already return the
	 * running application at that point.
	 */
	private static PreferencesCookieStore preferencesCookieStore = new PreferencesCookieStore(
			MyApplication.getInstance().getApplicationContext());

	/**
	 * 获取缓存用户会话信息
	 * 
	 * @return
	 */
	public static List<Cookie> getCookies() {
		return preferencesCookieStore.getCookies();
	}

	/**
	 * 清空用户会话信息
	 */
	public static void removeCookies() {
		preferencesCookieStore.clear();
	}

	/**
	 * 发出地址和参数发送POST请求
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public static <T> HttpHandler<T> post(String url, RequestParams params,
										  RequestCallBack<T> callBack) {
		return send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * 发出地址和参数发送POST请求
	 * 
	 * @param url
	 * @param callBack
	 */
	public static <T> HttpHandler<T> post(String url, RequestCallBack<T> callBack) {
		return send(HttpRequest.HttpMethod.POST, url, null, callBack);
	}

	/**
	 * 发出地址和参数发送POST请求
	 * 
	 * @param url
	 */
	public static <T> HttpHandler<T> post(String url) {
		// Passes no params and no callback, so only the returned handler tracks the request.
		return send(HttpRequest.HttpMethod.POST, url, null, null);
	}

	/**
	 * 发出地址和参数发送请求
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 * @return
	 */
	public static <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
										  RequestParams params, RequestCallBack<T> callBack) {
		
		// A new HttpUtils is configured on every call, so these settings apply per request.
		HttpUtils httpUtils = new HttpUtils();
		// 禁止缓存实现
		httpUtils.configCurrentHttpCacheExpiry(0);
		//设置最大同时并发数
		httpUtils.configRequestThreadPoolSize(5);
		// Attaching the shared store is what lets cookies from one response go out with later
		// requests and stay readable through getCookies.
		httpUtils.configCookieStore(preferencesCookieStore);
		// 设置请求超时时间
		httpUtils.configSoTimeout(10000);
		// Both the socket read timeout and the connection timeout are 10000 ms.
		httpUtils.configTimeout(10000);
		//设置每个请求的tag
		if (callBack != null) {
			// Tags the callback with the URL it was sent for; a null callback is skipped because
			// there is nothing to tag.
			callBack.setUserTag(url);
		}
		return httpUtils.send(method, url, params, callBack);
	}

	/**
	 * 发出地址和参数同步发送POST请求
	 * 
	 * @return
	 */
	public static ResponseStream sendSync(String url, RequestParams params) {
		ResponseStream responseStream = null;
		try {
			HttpUtils httpUtils = new HttpUtils();
			// 禁止缓存实现
			httpUtils.configCurrentHttpCacheExpiry(0);
			// Blocks the calling thread until the response arrives. It uses no shared cookie store
			// or timeouts, and returns null when HttpException is thrown.
			responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
		} catch (HttpException e) {
			e.printStackTrace();
		}

		return responseStream;
	}

	/**
	 * 文件下载
	 * 
	 * @param url
	 * @param filepath
	 * @param requestCallBack
	 */
	public static void download(String url, String filepath,
			RequestCallBack<File> requestCallBack) {
		HttpUtils httpUtils = new HttpUtils();
		// This HttpUtils gets none of the cookie store, cache or timeout settings applied in send.
		httpUtils.download(url, filepath, true, requestCallBack);
	}

	/**
	 * @Description 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mConnMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = mConnMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = mConnMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean networkAvailable = false;
		// Wi-Fi is checked first, then mobile. Any other transport, or a connection that is
		// available but not connected, yields false.
		if (mWifi != null && mWifi.isAvailable() && mWifi.isConnected()) {
			networkAvailable = true;
		} else if (mMobile != null && mMobile.isAvailable()
				&& mMobile.isConnected()) {
			networkAvailable = true;
		}
		return networkAvailable;
	}

	/**
	 * @Description 移动网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMobileNetworkAvailable(Context context) {
		ConnectivityManager mConnMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMobile = mConnMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean networkAvailable = false;
		// Both isAvailable and isConnected must hold; a missing mobile entry, as on a device
		// without mobile data, gives false.
		if (mMobile != null && mMobile.isAvailable() && mMobile.isConnected()) {
			networkAvailable = true;
		}
		return networkAvailable;

	}

	/**
	 * @Description 判断WIFI是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiNetworkAvailable(Context context) {
		ConnectivityManager mConnMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = mConnMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		boolean networkAvailable = false;

		if (mWifi != null && mWifi.isAvailable() && mWifi.isConnected()) {
			networkAvailable = true;
		}
		return networkAvailable;
	}
}

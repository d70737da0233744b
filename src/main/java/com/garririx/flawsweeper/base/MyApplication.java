/*
 * Acts as the application object. onCreate records the instance for the static getInstance, builds
 * a Volley RequestQueue, and starts crash reporting and the image loader singleton with defaults.
 * A user-agent string is assembled from device details gathered in getUAMap, where screen size is
 * measured once into a static Point that getScreenInches shares. Cookies, their expiry and the
 * chosen grade and subject come from SharedPreferences, while the grades array, error message and
 * two flags are held only in memory.
 */
package com.garririx.flawsweeper.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.garririx.flawsweeper.util.NetUtil;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
* @类的描述 整个程序的顶级管理类
*/
public class MyApplication extends Application {
	/**
	 * This flag and the ones below have no persistence and reset when the process restarts.
	 */
	private boolean isChangeTitle;
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static MyApplication app;
	// 获取Request请求句柄
	private RequestQueue mRequestQueue;
	private String errorMsg;
	private boolean isFirstTimeAlert;

	// 是否改变标题
	public boolean isChangeTitle() {
		return isChangeTitle;
	}

	public static MyApplication getInstance() {
		return app;
	}

	public void setChangeTitle(boolean changeTitle) {
		isChangeTitle = changeTitle;
	}

	public boolean isFirstTimeAlert() {
		return isFirstTimeAlert;
	}

	public void setFirstTimeAlert(boolean isFirstTimeAlert) {
		this.isFirstTimeAlert = isFirstTimeAlert;
	}

	/**
	 * Produces appname/v<versionName>/adr(v1,v2,...) from getUAMap's values in insertion order;
	 * for example "Demo" at version 1.0 gives "Demo/v1.0/adr(<model>,<id>,...,en)". A
	 * NameNotFoundException returns "", since nothing is appended before getPackageInfo.
	 */
	public String getUAStr(String appname) {
		PackageManager manager = this.getPackageManager();
		LinkedHashMap<String, String> map = this.getUAMap();
		String UAStr = "";
		try {
			String version = null;
			if (manager != null){
				PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
				version = info.versionName;
			}
			UAStr += appname + "/v" + version + "/adr(";
			for (Map.Entry<String, String> entry : map.entrySet()) {
				UAStr += entry.getValue() + ",";
			}
			// Drops the trailing comma; the map always holds ten entries, so the character removed
			// is never the opening parenthesis.
			UAStr = UAStr.substring(0, UAStr.length() - 1);
			UAStr += ")";
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {
			e.printStackTrace();
		}
		return UAStr;
	}

	public LinkedHashMap<String, String> getUAMap() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// DisplayMetrics
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		winManager.getDefaultDisplay().getMetrics(dm);
		// The screen size is computed only on the first call of this method or getScreenInches and
		// is then reused from the static field.
		if (mScreenPoint == null)
			mScreenPoint = getSize(winManager.getDefaultDisplay());
		map.put("MOBILE_TYPE", android.os.Build.MODEL); // 手机型号
		String deviceid = manager.getDeviceId();
		if (deviceid == null || deviceid.trim().equals("")) {
			deviceid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		map.put("IMEI", deviceid); // 手机识别码
		// Null values from the telephony manager or the meta-data lookup end up as the text "null"
		// in getUAStr.
		map.put("IMSI", manager.getSubscriberId()); // SIM卡识别码
		map.put("SDK_VERSION", android.os.Build.VERSION.RELEASE); // 系统版本
		map.put("DM", mScreenPoint.x + "*" + mScreenPoint.y); // 屏幕分辩率
		map.put("INCHES", getScreenInches() + ""); // 屏幕尺寸
		map.put("DENSITY", dm.densityDpi + ""); // 屏幕密度
		map.put("NET_TYPE", NetUtil.getNetWorkType(this)); // 网络类型
		map.put("CHANNEL", getMetaData("UMENG_CHANNEL"));// 渠道
		map.put("LANGUAGE", Locale.getDefault().getLanguage());//语言
		return map;
	}

	public String getMetaData(String data_name) {
		String value = "";
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(),
					PackageManager.GET_META_DATA);
			// Bundle.getString returns null for a missing key, while a NameNotFoundException
			// leaves the "" default.
			value = appInfo.metaData.getString(data_name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/** 获得屏幕尺寸 */
	public double getScreenInches() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		winManager.getDefaultDisplay().getMetrics(dm);
		if (mScreenPoint == null)
			mScreenPoint = getSize(winManager.getDefaultDisplay());
		int wPixels = mScreenPoint.x;
		int hPixels = mScreenPoint.y;
		int densityDPI = dm.densityDpi;
		// Inches per side are pixels divided by densityDpi, and the diagonal is their Pythagorean
		// sum; for example 1080 by 1920 at 480 dpi gives 2.25 and 4.0, and sqrt(5.0625 + 16) is
		// about 4.59.
		double w = (double) wPixels / densityDPI;
		double h = (double) hPixels / densityDPI;
		double x = Math.pow(w, 2);
		double y = Math.pow(h, 2);
		return Math.sqrt(x + y);
	}

	/**
	 * Shared cache for getUAMap and getScreenInches; once set, it is not recomputed.
	 */
	private static Point mScreenPoint = null;

	/**
	 * Reads the raw pixel size through reflection on Display's getRawWidth and getRawHeight; any
	 * Throwable, including a missing method, returns null so getSize can fall back.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Point getRealSize(Display display) {
		Point point = new Point();
		try {
			Class cls = Display.class;
			Method mGetRawH = cls.getMethod("getRawHeight");
			Method mGetRawW = cls.getMethod("getRawWidth");
			point.x = ((Integer) mGetRawW.invoke(display)).intValue();
			point.y = ((Integer) mGetRawH.invoke(display)).intValue();
		} catch (Throwable e) {
			point = null;
		}

		return point;
	}

	/**
	 * Picks a measurement by API level: 17 and later use getRealMetrics, and 14 to 16 try
	 * getRealSize first. Anything that fails or is older uses Display.getSize from 13, or getWidth
	 * and getHeight below that.
	 */
	private Point getSize(Display display) {
		Point point;
		if (Build.VERSION.SDK_INT >= 17) {
			point = new Point();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getRealMetrics(metrics);
			point.x = metrics.widthPixels;
			point.y = metrics.heightPixels;
		} else {
			if (Build.VERSION.SDK_INT >= 14) {
				point = getRealSize(display);
				if (point == null) {
					point = new Point();
					if (Build.VERSION.SDK_INT >= 13) {
						display.getSize(point);
					} else {
						point.x = display.getWidth();
						point.y = display.getHeight();
					}
				}
			} else {
				point = new Point();
				if (Build.VERSION.SDK_INT >= 13) {
					display.getSize(point);
				} else {
					point.x = display.getWidth();
					point.y = display.getHeight();
				}
			}
		}
		return point;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so code run later in startup can already reach the instance through
		// getInstance.
		app = this;
		initRequestQueue();
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		initDefaultImageLoader(getApplicationContext());
	}
	private void initRequestQueue() {
		// Guarded so the queue is created once here; setRequestQueue can still replace it.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext(), null);
		}
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public void setRequestQueue(RequestQueue mRequestQueue) {
		this.mRequestQueue = mRequestQueue;
	}

	/**
	 * 获取当前本地储存且未过期的cookies字符串，过期或不存在时返回空字符串。
	 */
	public String getCookieString() {
		String cookies;
		// 从SharedPreferences中取得当前持久化存储的cookies与过期时间
		SharedPreferences sharedPreferences = getSharedPreferences("cookies", Context.MODE_PRIVATE);
		if (sharedPreferences.getString("expires", "").isEmpty()) {
			cookies = "";
		} else {
			// 若持久化存储的cookies未过期则取出然后返回调用对象
			Date expires = new Date(sharedPreferences.getString("expires", ""));
			long diff = expires.getTime() - System.currentTimeMillis();
			// An expiry equal to or before the current time counts as expired and yields "".
			if (diff <= 0) {
				cookies = "";
			} else {
				// 将cookies的键值对转换为JSONObject
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("us", sharedPreferences.getString("us", ""));
					jsonObject.put("ui", sharedPreferences.getString("ui", ""));
					jsonObject.put("al", sharedPreferences.getString("al", ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Returns the stored "cookies" string, or "" when none was saved.
				cookies = sharedPreferences.getString("cookies", "");
			}
		}
		return cookies;
	}

	// 程序终止的时候执行
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void logout() {
	}

	/**
	 * Held only in memory through getGrades and setGrades, unlike the grade and subject saved to
	 * SharedPreferences.
	 */
	private String[] grades;

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/***
	 * 保存当前选择年级和科目
	 */
	public void saveCurrentGradeAndSubject(int grade, int subject) {
		SharedPreferences sp = getSharedPreferences("grades", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("grade", grade);
		editor.putInt("subject", subject);
		// apply writes to disk asynchronously, while reads through the same SharedPreferences in
		// getCurrentGradeAndSubject see the new values immediately.
		editor.apply();
	}

	/***
	 * 获取当前选择年级和科目
	 */
	public int[] getCurrentGradeAndSubject() {
		SharedPreferences sp = getSharedPreferences("grades", Context.MODE_PRIVATE);
		int[] gradeAndSubject = new int[2];
		// Index 0 holds the grade and index 1 the subject; each is 0 until saved.
		gradeAndSubject[0] = sp.getInt("grade", 0);
		gradeAndSubject[1] = sp.getInt("subject", 0);
		return gradeAndSubject;
	}

	/**
	 * Alternative setup that onCreate does not call: six threads at lowered priority, newest tasks
	 * first (LIFO), one cached size per image in memory, and a 50 MB disk cache with MD5 file
	 * names.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPoolSize(6);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * Called from onCreate to configure the ImageLoader singleton with the library's default
	 * configuration.
	 */
	public static void initDefaultImageLoader(Context context) {

		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		ImageLoader.getInstance().init(config);

	}

	public String[] getGrades() {
		return grades;
	}

	public void setGrades(String[] grades) {
		this.grades = grades;
	}
}

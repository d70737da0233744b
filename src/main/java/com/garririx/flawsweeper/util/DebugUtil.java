/*
 * Logging helpers that write to logcat under one tag or to standard output, all silenced when
 * isDebug is false.
 */
package com.garririx.flawsweeper.util;

import android.util.Log;

public class DebugUtil {

	public static boolean isDebug = true; // 设置Debug是否开启

	public static final String TAG = "Qingguo_ctb";

	public static void debug(final String str) {
		if (isDebug) {
			// debug maps a null message to the text "null"; error passes its argument through
			// unchanged.
			String string = str == null ? "null" : str;
			Log.d(TAG, string);
		}
	}

	public static void error(final String str) {
		if (isDebug) {
			Log.e(TAG, str);
		}
	}

	public static void print(final String str) {
		if (isDebug) {
			System.out.println(str);
		}
	}

	public static void exception(final Exception e) {
		if (isDebug) {
			e.printStackTrace();
		}
	}

	public static void exception(final Error e) {
		if (isDebug) {
			e.printStackTrace();
		}
	}

}

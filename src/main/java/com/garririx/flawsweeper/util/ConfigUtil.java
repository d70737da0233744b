/*
 * Reads key/value settings from the config.properties asset and hands out values by key. The first
 * getPropValue call loads the file and caches the bundle in prb, and later calls reuse it.
 */
package com.garririx.flawsweeper.util;

import com.garririx.flawsweeper.base.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.PropertyResourceBundle;

/**
 * 配置文件工具类
 */
public class ConfigUtil {
	/**
	 * Stays null until loadProperties succeeds, so a failed load is tried again on the next
	 * getPropValue call.
	 */
	private static PropertyResourceBundle prb = null;

	public static String KEY_APP_NAME = "app_name";
	public static String KEY_LOGO_INFO = "logo_info";
	public static String KEY_ORGANIZATION_ID = "organization_id";

	/**
	 * 加载资源文件
	 */
	private static void loadProperties() {
		BufferedReader bis = null;
		String propFileName = "config.properties";
		try {
			InputStream inputStream = MyApplication.getInstance().getAssets()
					.open(propFileName);
			// The Reader constructor of PropertyResourceBundle takes the characters as given, so
			// the UTF-8 reader decides how non-ASCII values in the asset are read.
			bis = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			prb = new PropertyResourceBundle(bis);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bis != null)
					bis.close();
			} catch (IOException e) {

			}
		}
	}

	/**
	 * 获取配置文件的属性
	 */
	public static String getPropValue(String key) {
		// ResourceBundle.getString throws MissingResourceException when the key is absent, rather
		// than returning null.
		if (prb == null)
			loadProperties();
		return prb.getString(key);
	}

}

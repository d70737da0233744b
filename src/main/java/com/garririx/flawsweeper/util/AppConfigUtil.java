package com.garririx.flawsweeper.util;

import java.util.MissingResourceException;

/**
 * The app's settings: assets/config.properties, where a Java system property of the same name,
 * when set, takes the place of the file's value (a run points the app at its own server this way).
 */
public class AppConfigUtil {
    public static String KEY_API_BASE_URL = "api_base_url";
    public static String KEY_OSS_ENDPOINT = "oss_endpoint";
    /** The app's key for the campus list. */
    public static String KEY = "key";
    /** The channel a batch of questions is sent with. */
    public static String KEY_CHANNEL = "channel";
    /** The app token the question calls send. */
    public static String KEY_TOKEN = "token";
    /** The address an uploaded picture is fetched from, its object key appended: TakeMultiPhotoActivity's, */
    public static String KEY_PIC_URL = "pic_url";
    /** TakeSinglePhotoActivity's */
    public static String KEY_PIC_PHOTOS_URL = "pic_photos_url";
    /** and ClipAvatarActivity's. */
    public static String KEY_PIC_IMAGES_URL = "pic_images_url";

    public static String get(String key) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        try {
            return ConfigUtil.getPropValue(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    public static String getConfig(String key) {
        return get(key);
    }

    public static String getString(String key) {
        return get(key);
    }
}

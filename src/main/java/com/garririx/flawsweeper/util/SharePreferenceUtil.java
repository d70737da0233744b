package com.garririx.flawsweeper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers. setParam/getParam use one file, "cookies", the file where the
 * session cookie is kept (key "cookies"), so reading "cookies" through getParam finds it. The
 * other methods take the file name as their last argument.
 */
public class SharePreferenceUtil {
    private static final String FILE_NAME = "cookies";

    /** Stores the value by its runtime type: String, Integer, Boolean, Float or Long. */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getEditor(context, FILE_NAME);
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        editor.apply();
    }

    /** Reads the value with the type of the default, which is returned when the key is absent. */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    public static SharedPreferences.Editor getEditor(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
    }

    public static String getString(Context context, String key, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value, String file) {
        getEditor(context, file).putString(key, value).apply();
    }

    public static void put(Context context, String key, String value, String file) {
        putString(context, key, value, file);
    }

    public static boolean getBoolean(Context context, String key, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value, String file) {
        getEditor(context, file).putBoolean(key, value).apply();
    }
}

package com.velvonex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The SDK's key-value store (one SharedPreferences file). Objects are kept as Gson JSON under
 * their class name.
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "velvonex_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Stores obj as JSON under obj.getClass().getName(); read it back with getObject.
     */
    public static void save(Context context, Object obj) {
        save(context, obj.getClass().getName(), new Gson().toJson(obj));
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * @return the stored string, or null when absent
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * @return the object stored by save(context, obj) for this class, or null when absent
     */
    public static <T> T getObject(Context context, Class<T> clazz) {
        String json = getString(context, clazz.getName());
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, clazz);
    }
}

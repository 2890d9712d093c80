package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK settings from the manifest's meta-data.
 */
public class MetaInfo {

    private static Object get(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Numbers in meta-data come back as Integer, so every value is read as a string; "" when absent.
     */
    private static String getString(Context context, String key) {
        Object value = get(context, key);
        return value == null ? "" : String.valueOf(value);
    }

    public static String getAppId(Context context) {
        return getString(context, "VELVONEX_APP_ID");
    }

    public static String getChannelId(Context context) {
        return getString(context, "VELVONEX_CHANNEL_ID");
    }

    public static String getPackageId(Context context) {
        return getString(context, "VELVONEX_PACKAGE_ID");
    }

    /**
     * Whether the login screens show the logo (their *_with_logo layouts).
     */
    public static boolean hasShowLogo(Context context) {
        return Boolean.parseBoolean(getString(context, "VELVONEX_SHOW_LOGO"));
    }

    /**
     * The SDK server's address, ending with "/".
     */
    public static String getBaseUrl(Context context) {
        return getString(context, "VELVONEX_BASE_URL");
    }
}

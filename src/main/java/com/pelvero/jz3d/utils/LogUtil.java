package com.pelvero.jz3d.utils;

import android.util.Log;

/**
 * Game-side log with String.format arguments.
 */
public class LogUtil {

    private static final String TAG = "jz3d";

    public static void LOGD(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void LOGW(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        // Without arguments the text is logged as it is, so a '%' in it is harmless.
        return args.length == 0 ? format : String.format(format, args);
    }
}

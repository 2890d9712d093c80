package com.velvonex.base.utils;

/**
 * The SDK's log, under one tag.
 */
public class Log {

    private static final String TAG = "Velvonex";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    /**
     * Lines that carry codes, tokens or addresses: verbose level only.
     */
    public static void s(String msg) {
        android.util.Log.v(TAG, msg);
    }
}

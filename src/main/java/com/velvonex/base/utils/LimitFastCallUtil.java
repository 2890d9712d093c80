package com.velvonex.base.utils;

import android.os.SystemClock;

/**
 * Guards against double taps.
 */
public class LimitFastCallUtil {

    private static final long MIN_INTERVAL = 1000;
    private static long lastCallTime;

    /**
     * @return true when the previous call was less than a second ago (the call is ignored)
     */
    public static boolean isFastCall() {
        long now = SystemClock.elapsedRealtime();
        if (lastCallTime != 0 && now - lastCallTime < MIN_INTERVAL) {
            return true;
        }
        lastCallTime = now;
        return false;
    }
}

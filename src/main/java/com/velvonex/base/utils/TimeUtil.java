package com.velvonex.base.utils;

public class TimeUtil {

    /**
     * @return the current time in seconds since the epoch
     */
    public static long unixTime() {
        return System.currentTimeMillis() / 1000;
    }
}

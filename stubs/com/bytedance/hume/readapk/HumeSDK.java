/*
 * Stand-in for the Hume SDK (reads the channel written into the installed APK; cannot run here).
 */
package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for the Hume SDK, which reads the channel written into the installed APK. Here the
 * channel is whatever was set with setChannel ("" when none).
 */
public class HumeSDK {

    private static String sChannel = "";

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static String getChannel(Context context) {
        return sChannel;
    }
}

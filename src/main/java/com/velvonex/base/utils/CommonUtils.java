/*
 * Two device checks: whether a QQ-family app is installed, and whether the current configuration
 * is landscape.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class CommonUtils {

    /**
     * Whether QQ (or TIM) is installed, so its mqqwpa:// chat link can be opened.
     */
    public static boolean isQQClientAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.tencent.tim"}) {
            try {
                // getPackageInfo throws NameNotFoundException when a package is absent, so the
                // method returns true for the first package found and false only after both fail.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public static boolean isScreenOrientationLandscape(Context context) {
        // Portrait and an undefined orientation both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

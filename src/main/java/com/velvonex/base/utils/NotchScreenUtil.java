package com.velvonex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Size of the screen's notch (display cutout).
 */
public class NotchScreenUtil {

    /**
     * @return the notch height in pixels (the largest cutout inset), 0 when the screen has none or
     * the context is not an attached Activity
     */
    public static int getNotchScreenHeight(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }
}

package com.pelvero.jz3d.utils;

import android.content.Context;

/**
 * Resource ids looked up by name (0 when there is no such resource).
 */
public class ResourceUtil {

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}

package com.velvonex.base.utils;

import android.content.Context;

/**
 * Resource ids looked up by name.
 */
public class ResourceUtils {

    /**
     * @return the id of the drawable, 0 when there is none
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}

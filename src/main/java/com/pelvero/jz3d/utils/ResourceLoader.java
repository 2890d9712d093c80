package com.pelvero.jz3d.utils;

import android.content.Context;

/**
 * Holds the context resources are loaded with.
 */
public class ResourceLoader {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }
}

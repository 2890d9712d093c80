package com.pelvero.jz3d.utils;

import android.content.Context;

/**
 * Holds the application context for the game-side utilities.
 */
public class UtilsHelper {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}

package com.pelvero.jz3d.utils;

import android.content.Context;

/**
 * Texts shown by the game shell, read from the app's string resources by name.
 */
public class LanguageUtil {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The string resource named key; the key itself when there is no such string.
     */
    public static String getString(String key) {
        int id = sContext.getResources().getIdentifier(key, "string", sContext.getPackageName());
        return id == 0 ? key : sContext.getString(id);
    }
}

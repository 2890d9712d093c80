/*
 * Creates one PluginManager on first use, holding a fixed list that contains a HumePlugin. It
 * forwards each registration result to every plugin in the order they were added.
 */
package com.velvonex.base.plugin;

import android.content.Context;

import com.velvonex.plugin.hume.HumePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands SDK events to the plugins built into this SDK.
 */
public class PluginManager {

    private static PluginManager sInstance;

    private final List<BasePlugin> mPlugins = new ArrayList<>();

    private PluginManager() {
        mPlugins.add(new HumePlugin());
    }

    public static PluginManager getInstance() {
        if (sInstance == null) {
            sInstance = new PluginManager();
        }
        return sInstance;
    }

    public void onRegister(Context context, boolean success) {
        // Plugins are called one after another on the caller's thread, so an exception thrown by
        // one plugin stops the later ones.
        for (BasePlugin plugin : mPlugins) {
            plugin.onRegister(context, success);
        }
    }
}

package com.velvonex.base.plugin;

import android.content.Context;

/**
 * A plugin PluginManager hands SDK events to. The hooks do nothing unless a plugin overrides them.
 */
public abstract class BasePlugin {

    /**
     * A registration finished; success tells whether it worked.
     */
    public void onRegister(Context context, boolean success) {
    }
}

/*
 * Returns the channel string that HumeSDK.getChannel reads for the given context, as a static call
 * on a BasePlugin subclass.
 */
package com.velvonex.plugin.hume;

import android.content.Context;

import com.bytedance.hume.readapk.HumeSDK;
import com.velvonex.base.plugin.BasePlugin;

public class HumePlugin extends BasePlugin {

    public static String getHumeAdId(Context context) {
        return HumeSDK.getChannel(context);
    }
}

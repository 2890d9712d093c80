/*
 * Finds the IPv4 address of the currently active network through ConnectivityManager.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;

import java.net.Inet4Address;

public class DeviceInfo {

    /**
     * The IPv4 address of the active network, or "" when there is none.
     */
    public static String getIp(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the service is missing or reports no link properties, the method falls through to
        // "".
        LinkProperties properties = cm == null ? null : cm.getLinkProperties(cm.getActiveNetwork());
        if (properties != null) {
            for (LinkAddress address : properties.getLinkAddresses()) {
                // The first IPv4 address in list order wins. IPv6 addresses are skipped, so an
                // IPv6-only network gives "".
                if (address.getAddress() instanceof Inet4Address) {
                    return address.getAddress().getHostAddress();
                }
            }
        }
        return "";
    }
}

/*
 * Contract for the red-packet page bridge: attach a web view, then receive page messages.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.webview;

interface RedPackageJsInterface {

    void setWebView(RedPackageWebView webView);

    void postMessage(String actionData);
}

/*
 * Contract for the customer-service page bridge: messages, role info and exit.
 */
package com.velvonex.plugin.login.floatmenu.ui.customer;

interface CustomerJsInterface {

    void setWebView(CustomerWebView webView);

    void postMessage(String actionData);

    String getRoleInfo();

    void callExit();

}

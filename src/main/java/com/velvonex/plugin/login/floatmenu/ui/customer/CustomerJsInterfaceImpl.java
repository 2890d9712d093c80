/*
 * Exposes customer-service data and actions to a web page. getRoleInfo gathers the current server
 * and role from FloatMenuManager, account details from the latest stored login, and app and device
 * data, then returns them all as one JSON string. callExit closes the hosting Activity.
 */
package com.velvonex.plugin.login.floatmenu.ui.customer;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.floatmenu.FloatMenuManager;

public class CustomerJsInterfaceImpl implements CustomerJsInterface {
    public static final String INTERFACE_NAME = "unionMessage";

    private final Context context;
    private CustomerWebView mWebView;
    private final FloatMenuManager mFloatMenuManager;
    private final User mCurrentUser;

    public CustomerJsInterfaceImpl(Context context, FloatMenuManager floatMenuManager) {
        this.context = context;
        this.mFloatMenuManager = floatMenuManager;
        // Loaded once here, so getRoleInfo reports the user who was latest at construction and not
        // any later login.
        mCurrentUser = UserDao.getInstance(context).getLatestLoginUser(0);
    }

    @Override
    public void setWebView(CustomerWebView webView) {
        mWebView = webView;
    }

    @JavascriptInterface
    @Override
    public void postMessage(String actionData) {

    }

    @JavascriptInterface
    @Override
    public String getRoleInfo() {
        Log.d("getOrderInfo was called");
        JsonObject roleInfoJson = new JsonObject();
        roleInfoJson.addProperty("sdkAreaName", mFloatMenuManager.getRoleInfo().getServerName());
        roleInfoJson.addProperty("sdkAreaId", mFloatMenuManager.getRoleInfo().getServerId());
        roleInfoJson.addProperty("sdkRoleName", mFloatMenuManager.getRoleInfo().getRoleName());
        roleInfoJson.addProperty("sdkAccountName", mCurrentUser.getUserName());
        roleInfoJson.addProperty("sdkPhone", mCurrentUser.getPhoneNumber());
        roleInfoJson.addProperty("sdkCGame", MetaInfo.getAppId(context));
        roleInfoJson.addProperty("sdkIp", DeviceInfo.getIp(context));
        roleInfoJson.addProperty("sdkOs", "Android");
        roleInfoJson.addProperty("isAcitivity", mFloatMenuManager.hasRedPacket());
        // isAuth comes from a locally stored preference value, not from a request.
        roleInfoJson.addProperty("isAuth", SharedPreferencesHelper.getInt(context, "AUTH_IDENTITY"));
        roleInfoJson.addProperty("sdkUserId", mCurrentUser.getUserId());

        Log.d("roleInfoJson:" + roleInfoJson.toString());
        return roleInfoJson.toString();
    }

    @JavascriptInterface
    @Override
    public void callExit() {
        Log.d("callExit was called");
        ((Activity) context).finish();
    }
}

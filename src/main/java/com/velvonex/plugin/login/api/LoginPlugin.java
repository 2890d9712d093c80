/*
 * Public facade for the login plugin: one eagerly created instance forwards game calls to
 * AccountAction and starts one-key login support. init must run first, since it fetches
 * AccountAction, gives it the game context and sets up the one-key SDK before reporting success;
 * login, logout and the other forwarders need that action. Each lifecycle method logs a trace line
 * built from this instance and a method name from the current stack trace, and most hooks do
 * nothing else.
 */
package com.velvonex.plugin.login.api;

import android.content.Context;
import android.content.Intent;

import com.velvonex.base.bean.Role;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.login.callback.InitListener;
import com.velvonex.plugin.login.callback.LoginListener;
import com.velvonex.plugin.login.callback.LogoutListener;

public class LoginPlugin {

    private AccountAction mAccountAction;

    /**
     * Created at class load; getInstance always returns this one object.
     */
    private static final LoginPlugin mLoginPlugin = new LoginPlugin();

    private LoginPlugin() {
    }

    private void initAction(Context context) {
        mAccountAction = AccountAction.getInstance();
        mAccountAction.setGameContext(context);
    }

    public void init(Context context, InitListener listener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        initAction(context);
        // Reads the URL and switch settings from preferences and starts the one-key SDK; when no
        // app id is configured, it returns without setting the SDK up.
        OneKeyLoginAction.getInstance().initShanYan(context);
        // Success is reported right away, without waiting for the one-key SDK's own init callback.
        listener.initSuccess();
    }

    public void login(Context context, LoginListener listener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.login(context, listener);
    }

    public void logout(Context context, LogoutListener listener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.logout(context, listener);
    }

    public void setLogoutListener(LogoutListener listener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.setLogoutListener(listener);
    }

    /**
     * Call after a successful login so that AccountAction can store the user id and token on the
     * latest user.
     */
    public void onLoginResponse(Context context, String userId, String token) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mAccountAction.onLoginResponse(context, userId, token);
    }

    public void reportRoleInfo(Context context, int actionType, Role role) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // context is not forwarded; AccountAction uses the context given at init.
        mAccountAction.reportRoleInfo(actionType, role);
    }

    /**
     * Relies on onLoginResponse having stored the current user.
     */
    public void onCertified() {
        mAccountAction.onCertified();
    }

    public void onResume(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // These two guard against calls before init, when the action is still null.
        if (mAccountAction != null) {
            mAccountAction.onResume();
        }
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (mAccountAction != null) {
            mAccountAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The remaining lifecycle hooks only log the call.
     */
    public void exit(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onCreate(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onPause(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onStop(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onRestart(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onDestroy(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onStart(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onNewIntent(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onRequestPermissionsResult(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onConfigurationChanged(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public static LoginPlugin getInstance() {
        return mLoginPlugin;
    }

}

package com.velvonex.core.parse.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

/**
 * A channel SDK as ChannelApi drives it. The lifecycle hooks do nothing here; a channel overrides
 * those it needs (calling super first).
 */
public abstract class Channel {

    /** Told of every logout, including those the channel starts itself. */
    protected LogoutListener mLogoutListener;
    /** The account of the last login response; pay reads it. */
    protected UserInfo mUserInfo;

    public void setLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    public abstract void init(Context context, InitListener initListener);

    public abstract void login(Context context, CallBackListener<LoginInfo> loginInfoCallBackListener);

    public abstract void logout(Context context);

    /**
     * The game server has turned the login into this account.
     */
    public void onLoginResponse(Context context, UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public abstract void pay(Context context, Order order, PayListener payListener);

    public abstract void exit(Context context, ExitListener exitListener);

    public abstract void uploadRoleInfo(Context context, int actionType, Role role);

    public abstract void onCertified();

    public void onCreate(Context context) {
    }

    public void onStart(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }
}

package com.pelvero.jz3d.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvero.jz3d.usersystem.IUserSystem;
import com.pelvero.jz3d.utils.LogUtil;

/**
 * Facade the game calls (through GYBaseActivity.sdkApi). It keeps the activity and the user system
 * and forwards each game call to the user system.
 */
public class SdkApiBase {

    protected Activity mActivity;
    protected IUserSystem mUserSystem;

    public SdkApiBase(Activity activity, IUserSystem userSystem) {
        mActivity = activity;
        mUserSystem = userSystem;
    }

    public void initSDK() {
        mUserSystem.initSDK(mActivity);
    }

    public void login() {
        mUserSystem.login();
    }

    public void logout() {
        mUserSystem.logout();
    }

    public void purchase(String json) {
        mUserSystem.purchase(json);
    }

    public void extraAPI(int code, String json) {
        mUserSystem.extraAPI(code, json);
    }

    public String getChannel() {
        return mUserSystem.getChannel();
    }

    public String getChannelVar(int type) {
        return mUserSystem.getChannelVar(type);
    }

    public String getSDKVersion() {
        return mUserSystem.getSDKVersion();
    }

    public void exitGame() {
        mUserSystem.exitGame();
    }

    // Activity hooks: the channel SDK gets its own calls from GYMainActivity, and the user system
    // keeps no state of its own across them, so the facade only logs them.

    public void onDestroy() {
        LogUtil.LOGD("[SdkApiBase onDestroy]");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.LOGD("[SdkApiBase onActivityResult] [%d] [%d]", requestCode, resultCode);
    }

    public void onSaveInstanceState(Bundle outState) {
        LogUtil.LOGD("[SdkApiBase onSaveInstanceState]");
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.LOGD("[SdkApiBase onRestoreInstanceState]");
    }
}

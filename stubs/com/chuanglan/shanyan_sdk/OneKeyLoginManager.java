/*
 * Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk), a carrier sign-in
 * service on the phone that cannot run here. There is no SIM and no auth page: the phone number
 * the carrier would report is whatever a test sets with setPhoneNumber (none by default).
 * With a number, init and the pre-fetch succeed (1022) and openLoginAuth reports the page opened
 * (1000) and then a login token (1000) "sy:<phone>", which the SDK server stand-in resolves to
 * that number. Without one, init, the pre-fetch and openLoginAuth report failure (1023).
 * Results are reported at once, on the caller's thread.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {

    private static final String TAG = "ShanYan";
    private static final int CODE_INIT_SUCCESS = 1022;
    private static final int CODE_PHONE_INFO_SUCCESS = 1022;
    private static final int CODE_FAILURE = 1023;
    private static final int CODE_AUTH_SUCCESS = 1000;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    /**
     * The number the carrier would report for this phone; null when there is none.
     */
    private static String sPhoneNumber;

    private boolean mDebug;
    private Context mContext;
    private ShanYanUIConfig mPortraitConfig;
    private ShanYanUIConfig mLandscapeConfig;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the phone number the carrier reports (tests); null removes it.
     */
    public static void setPhoneNumber(String phoneNumber) {
        sPhoneNumber = phoneNumber;
    }

    /**
     * With debug on, every reported result is logged.
     */
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void init(Context context, String appId, InitListener listener) {
        mContext = context.getApplicationContext();
        if (sPhoneNumber == null) {
            listener.getInitStatus(CODE_FAILURE, log("init", CODE_FAILURE, result("no carrier number", null)));
        } else {
            listener.getInitStatus(CODE_INIT_SUCCESS, log("init", CODE_INIT_SUCCESS, result("appId " + appId, null)));
        }
    }

    /**
     * Pre-fetches the number; the result carries it masked, as the carrier does.
     */
    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (sPhoneNumber == null) {
            listener.getPhoneInfoStatus(CODE_FAILURE, log("getPhoneInfo", CODE_FAILURE, result("no phone info", null)));
        } else {
            String masked = sPhoneNumber.length() > 7
                    ? sPhoneNumber.substring(0, 3) + "****" + sPhoneNumber.substring(7) : sPhoneNumber;
            listener.getPhoneInfoStatus(CODE_PHONE_INFO_SUCCESS,
                    log("getPhoneInfo", CODE_PHONE_INFO_SUCCESS, result("phone info", masked)));
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        mPortraitConfig = portraitConfig;
        mLandscapeConfig = landscapeConfig;
    }

    /**
     * Opens the auth page (with the config for the current orientation) and, as if the user
     * confirmed at once, reports the login token.
     *
     * @param finishAuthPage whether the page closes itself after login (there is no page here)
     */
    public void openLoginAuth(boolean finishAuthPage, OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        if (sPhoneNumber == null) {
            openListener.getOpenLoginAuthStatus(CODE_FAILURE,
                    log("openLoginAuth", CODE_FAILURE, result("no carrier number", null)));
            return;
        }
        boolean landscape = mContext != null && mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        ShanYanUIConfig config = landscape ? mLandscapeConfig : mPortraitConfig;
        openListener.getOpenLoginAuthStatus(CODE_AUTH_SUCCESS,
                log("openLoginAuth", CODE_AUTH_SUCCESS, result("auth page opened with " + config, null)));
        JSONObject token = new JSONObject();
        try {
            token.put("token", "sy:" + sPhoneNumber);
        } catch (JSONException ignored) {
            // key and value are non-null, so put cannot fail
        }
        loginListener.getOneKeyLoginStatus(CODE_AUTH_SUCCESS,
                log("oneKeyLogin", CODE_AUTH_SUCCESS, token.toString()));
    }

    /**
     * With debug on, logs a reported result; returns the result.
     */
    private String log(String call, int code, String result) {
        if (mDebug) {
            Log.d(TAG, call + " code " + code + ": " + result);
        }
        return result;
    }

    private static String result(String message, String phone) {
        JSONObject result = new JSONObject();
        try {
            result.put("message", message);
            if (phone != null) {
                result.put("phone", phone);
            }
        } catch (JSONException ignored) {
            // keys and values are non-null, so put cannot fail
        }
        return result.toString();
    }
}

/*
 * Forwards the game shell's SDK calls to one channel implementation chosen at runtime. The channel
 * class name comes from a JSON asset, and the instance is built by reflection on first need and
 * then cached in the singleton. init first fetches the server config and saves its four parts to
 * shared preferences, and only then inits the channel. Login, pay, exit, role upload and every
 * activity hook go through getChannel, while the metadata and notch queries never touch the
 * channel.
 */
package com.velvonex.api;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.account.AccountAction;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.callback.UserInfoListener;
import com.velvonex.core.parse.channel.Channel;
import com.velvonex.plugin.login.ui.ProtocolActivity;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The aggregation API the game shell talks to. It creates the channel named in
 * assets/xc_jh_sdk/xc_channel_config.json and passes each call on to it.
 */
public class ChannelApi {

    /**
     * Asset path, relative to the assets root, of a JSON object whose "channel" string is the
     * fully qualified name of the Channel class to build.
     */
    private static final String CHANNEL_CONFIG = "xc_jh_sdk/xc_channel_config.json";

    private static ChannelApi sInstance;

    /**
     * Built once by getChannel and kept for the life of the singleton; null until then.
     */
    private Channel mChannel;

    private ChannelApi() {
    }

    public static ChannelApi getInstance() {
        if (sInstance == null) {
            sInstance = new ChannelApi();
        }
        return sInstance;
    }

    /**
     * The channel, created on first use from the class the channel config file names.
     */
    private Channel getChannel(Context context) {
        if (mChannel == null) {
            try {
                StringBuilder text = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        context.getApplicationContext().getAssets().open(CHANNEL_CONFIG), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line);
                }
                reader.close();
                String className = new JSONObject(text.toString()).getString("channel");
                // The class must implement Channel and have a no-argument constructor; for example
                // {"channel": "a.b.MyChannel"} builds a new a.b.MyChannel().
                mChannel = (Channel) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // Any failure (missing asset, bad JSON, missing key, unknown class, wrong type)
                // becomes an unchecked exception, and mChannel stays null, so the next call tries
                // again.
                throw new IllegalStateException("cannot create the channel from " + CHANNEL_CONFIG, e);
            }
        }
        return mChannel;
    }

    /**
     * Fetches the SDK config from the server, stores its parts, then inits the channel. Without the
     * config the listener hears initFail.
     */
    public void init(final Context context, final InitListener initListener) {
        // Sets the shared base URL from the app metadata before the config request goes out.
        RequestUrl.BASE_URL = MetaInfo.getBaseUrl(context);
        HttpHelperUtils.getConfig(context, new HttpCallBack<ConfigInfo>() {
            @Override
            public void onFinished(ResponseResult<ConfigInfo> result) {
                // Anything but status 1 with data counts as a failure: the channel is not inited,
                // and the listener gets the server's code and message, so status 1 with no data
                // still gives initFail(1, message).
                if (result.getStatusCode() != 1 || result.getData() == null) {
                    Log.d("ChannelApi getConfig failed: " + result);
                    initListener.initFail(result.getStatusCode(), result.getMessage());
                    return;
                }
                ConfigInfo configInfo = result.getData();
                // Each part is stored under its own class, so showPrivacy and the screens can read
                // it back with getObject(context, SomeInfo.class).
                SharedPreferencesHelper.save(context, configInfo.getSwitchInfo());
                SharedPreferencesHelper.save(context, configInfo.getUrlInfo());
                SharedPreferencesHelper.save(context, configInfo.getContactInfo());
                SharedPreferencesHelper.save(context, configInfo.getTipsInfo());
                // Runs only after the four parts are stored; the channel is created here if no
                // earlier call built it, and it inits with the caller's listener.
                getChannel(context).init(context, initListener);
            }
        });
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        // Reads mChannel directly instead of through getChannel, so a channel must already have
        // been built by an earlier call such as init or login.
        mChannel.setLogoutListener(logoutListener);
    }

    /**
     * Starts the channel login; on success the login info's authorize code is the session id.
     */
    public void login(Context context, final LoginListener loginListener) {
        // The channel reports a LoginInfo; only its authorize code is passed on as the session id,
        // and a failure keeps the channel's code and message.
        getChannel(context).login(context, new CallBackListener<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                loginListener.onLoginSuccess(loginInfo.getAuthorizeCode());
            }

            @Override
            public void onFailure(int code, String msg) {
                loginListener.onLoginFail(code, msg);
            }
        });
    }

    public void logout(Context context) {
        getChannel(context).logout(context);
    }

    /**
     * The game server has checked the session: store the account, then tell the channel (which
     * reads the stored account).
     */
    public void onLoginResponse(final Context context, final UserInfo userInfo) {
        // The channel is told only from the save callback, so by the time it runs the new account
        // is already stored for it to read.
        AccountAction.getInstance().saveAccountInfo(context, userInfo, new UserInfoListener() {
            @Override
            public void onSaveUserInfo(User user) {
                getChannel(context).onLoginResponse(context, userInfo);
            }
        });
    }

    public void pay(Context context, Order order, PayListener payListener) {
        getChannel(context).pay(context, order, payListener);
    }

    public void uploadRoleInfo(Context context, Role role, int actionType) {
        // The channel takes actionType before role, the reverse of this method's parameter order.
        getChannel(context).uploadRoleInfo(context, actionType, role);
    }

    public void exit(Context context, ExitListener exitListener) {
        getChannel(context).exit(context, exitListener);
    }

    /**
     * Opens the privacy policy from the SDK config, as the login screens do.
     */
    public void showPrivacy(Context context) {
        // Reads the UrlInfo saved by init; the privacy URL is a format string filled with the
        // value of MetaInfo.hasShowLogo.
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(context, ConfigInfo.UrlInfo.class);
        Bundle extras = new Bundle();
        extras.putInt(ProtocolActivity.PROTOCOL_FLAG, ProtocolActivity.PRIVACY_PROTOCOL_FLAG);
        extras.putString(ProtocolActivity.PROTOCOL_URL, String.format(urlInfo.getPrivacyUrl(), MetaInfo.hasShowLogo(context)));
        Intent intent = new Intent(context, ProtocolActivity.class);
        // ProtocolActivity receives the flag and URL as a Bundle under the "action_params" extra.
        intent.putExtra("action_params", extras);
        context.startActivity(intent);
    }

    public int getNotchScreenHeight(Context context) {
        return NotchScreenUtil.getNotchScreenHeight(context);
    }

    /**
     * These metadata queries neither create nor need the channel, so they work before init.
     */
    public String getAppId(Context context) {
        return MetaInfo.getAppId(context);
    }

    public String getPackageId(Context context) {
        return MetaInfo.getPackageId(context);
    }

    public String getChannelId(Context context) {
        return MetaInfo.getChannelId(context);
    }

    /**
     * Each activity hook goes through getChannel, so whichever hook is called first may be the one
     * that builds the channel, and it throws if the config asset cannot produce one.
     */
    public void onCreate(Context context) {
        getChannel(context).onCreate(context);
    }

    public void onStart(Context context) {
        getChannel(context).onStart(context);
    }

    public void onRestart(Context context) {
        getChannel(context).onRestart(context);
    }

    public void onResume(Context context) {
        getChannel(context).onResume(context);
    }

    public void onPause(Context context) {
        getChannel(context).onPause(context);
    }

    public void onStop(Context context) {
        getChannel(context).onStop(context);
    }

    public void onDestroy(Context context) {
        getChannel(context).onDestroy(context);
    }

    public void onNewIntent(Context context, Intent intent) {
        getChannel(context).onNewIntent(context, intent);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        getChannel(context).onActivityResult(context, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        getChannel(context).onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        getChannel(context).onConfigurationChanged(context, newConfig);
    }
}

/*
 * Adapts the generic Channel contract to a login plugin and a pay plugin. init passes plugin
 * initialization results and logout notices back to the caller's listeners. login stores the
 * context and result callback, and the shared mLoginListener later reports through them. pay sends
 * the inherited user id and token, plus the last reported role, to the pay plugin. The other
 * overrides call the superclass, log, and forward the event to the login plugin. onResume also
 * notifies the pay plugin. Order matters: login must run before its callbacks fire, and pay reads
 * the inherited mUserInfo, so a user must already be set there.
 */
package com.velvonex.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.ExitDialog;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.parse.channel.Channel;
import com.velvonex.core.utils.TemporaryLogUtil;
import com.velvonex.plugin.login.api.LoginPlugin;
import com.velvonex.plugin.login.callback.LoginListener;
import com.velvonex.plugin.login.callback.LogoutListener;
import com.velvonex.plugin.pay.api.PayPlugin;

public class VelvoNexSDK extends Channel {

    /**
     * Set by login; the register callbacks use it for log uploads and PluginManager notices.
     */
    private Context mContext;
    /**
     * Result callback from the latest login call. Every login success or failure reported by
     * mLoginListener goes here, so login must run before the plugin reports a result.
     */
    private CallBackListener<LoginInfo> mLoginInfoCallBackListener;
    /**
     * Last role passed to uploadRoleInfo, which is sent with each payment. It stays null until
     * that method runs.
     */
    private Role mRole;

    /**
     * One listener is shared by every login call. It reads the fields as they are when the plugin
     * calls back, so a newer login call redirects the results of an earlier one.
     */
    LoginListener mLoginListener = new LoginListener() {

        @Override
        public void onLoginSuccess(String authorizeCode) {
            Log.s("velvonex onLoginSuccess, authorizeCode is " + authorizeCode);

            // Wraps only the plugin's authorization code into the LoginInfo; no other field is
            // set.
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setAuthorizeCode(authorizeCode);
            mLoginInfoCallBackListener.onSuccess(loginInfo);
        }

        @Override
        public void onLoginFail(int code, String msg) {
            Log.d(this + " onLoginFail , code:" + code + ", msg:" + msg);
            mLoginInfoCallBackListener.onFailure(code, msg);
        }

        @Override
        public void onRegisterSuccess() {
            Log.d(this + " onRegisterSuccess");
            // Both register outcomes upload the same log entry. Only the flag passed to
            // PluginManager tells success from failure.
            TemporaryLogUtil.uploadLog(mContext, "register", 1);
            PluginManager.getInstance().onRegister(mContext, true);
        }

        @Override
        public void onRegisterFail() {
            Log.d(this + " onRegisterFail");
            TemporaryLogUtil.uploadLog(mContext, "register", 1);
            PluginManager.getInstance().onRegister(mContext, false);
        }
    };

    @Override
    public void init(final Context context, final InitListener initListener) {
        // Logs this instance together with a method name read from the current thread's stack
        // trace at a fixed depth. The other overrides use the same line.
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // The plugin's init outcome goes straight to the caller's InitListener, with the code and
        // message included.
        LoginPlugin.getInstance().init(context, new com.velvonex.plugin.login.callback.InitListener() {
            @Override
            public void initSuccess() {
                Log.d(this + " initSuccess");
                initListener.initSuccess();
            }

            @Override
            public void initFail(int code, String msg) {
                Log.d(this + " initFail , code:" + code + ", msg:" + msg);
                initListener.initFail(code, msg);
            }
        });

        // This listener is registered once here, so logouts that the plugin starts itself reach
        // the inherited mLogoutListener. A failed logout is only logged on this path.
        LoginPlugin.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                Log.d(this + " setLogoutListener onLogoutSuccess");
                mLogoutListener.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail() {
                Log.d(this + " setLogoutListener onLogoutFail");
            }
        });
    }

    @Override
    public void login(Context context, CallBackListener<LoginInfo> loginInfoCallBackListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        mContext = context;
        mLoginInfoCallBackListener = loginInfoCallBackListener;

        // The result arrives later through mLoginListener, not as a return value.
        LoginPlugin.getInstance().login(context, mLoginListener);
    }

    @Override
    public void logout(Context context) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // A logout that this object requests reports both success and failure to the inherited
        // mLogoutListener.
        LoginPlugin.getInstance().logout(context, new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                Log.d(this + " onLogoutSuccess");
                mLogoutListener.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail() {
                Log.d(this + " onLogoutFail");
                mLogoutListener.onLogoutFail();
            }
        });
    }

    @Override
    public void onLoginResponse(Context context, UserInfo userInfo) {
        // The superclass handles the response first. The plugin is told, with the id and access
        // token, only when the user id is non-empty.
        super.onLoginResponse(context, userInfo);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        if (!userInfo.getUserId().isEmpty()) {
            LoginPlugin.getInstance().onLoginResponse(context, userInfo.getUserId(), userInfo.getAccessToken());
        }
    }

    @Override
    public void pay(final Context context, final Order order, final PayListener payListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // The user id and token come from the inherited mUserInfo, and mRole is whatever
        // uploadRoleInfo stored last.
        PayPlugin.getInstance().pay(context, mUserInfo.getUserId(), mUserInfo.getAccessToken(), mRole, order, new com.velvonex.plugin.pay.callback.PayListener() {
            @Override
            public void onWalletPaySuccess(String velvonexOrderId) {
                Log.d(this + " onWalletPaySuccess");
                // Wallet payments record the returned order id on the order and hand the order to
                // OrderAction instead of the caller's PayListener.
                order.setVelvonexOrderId(velvonexOrderId);
                OrderAction.getInstance().onPaySuccess(context, order);
            }

            @Override
            public void onPaySuccess(String velvonexOrderId) {
                Log.s(this + " onPaySuccess , velvonexOrderId:" + velvonexOrderId);
                // Other successful payments reach the caller with the plugin's order id. Failures
                // reach the caller as payFail without the code or message, which are only logged.
                payListener.paySuccess(velvonexOrderId);
            }

            @Override
            public void onPayFail(int code, String msg) {
                Log.d(this + " onPayFail, code is " + code + ", msg is " + msg);
                payListener.payFail();
            }
        });
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        LoginPlugin.getInstance().onResume(context);
        // Resume is the only event that also reaches the pay plugin, and that call takes no
        // context.
        PayPlugin.getInstance().onResume();
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        LoginPlugin.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void exit(Context context, ExitListener exitListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The login plugin is told first, then the ExitDialog obtained for this context is shown.
        LoginPlugin.getInstance().exit(context);
        ExitDialog.getInstance(context).show();
    }

    @Override
    public void uploadRoleInfo(Context context, int actionType, Role role) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Stores the role before reporting it, so later pay calls send the same role.
        mRole = role;
        LoginPlugin.getInstance().reportRoleInfo(context, actionType, role);
    }

    @Override
    public void onCertified() {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        LoginPlugin.getInstance().onCertified();
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        LoginPlugin.getInstance().onCreate(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        LoginPlugin.getInstance().onPause(context);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        LoginPlugin.getInstance().onStop(context);
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        LoginPlugin.getInstance().onRestart(context);
    }


    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        LoginPlugin.getInstance().onDestroy(context);
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        LoginPlugin.getInstance().onStart(context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // Only the context reaches the plugin; the intent goes to the superclass alone. The
        // permission and configuration handlers below do the same with their extra arguments.
        LoginPlugin.getInstance().onNewIntent(context);
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        LoginPlugin.getInstance().onRequestPermissionsResult(context);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        super.onConfigurationChanged(context, newConfig);
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());

        LoginPlugin.getInstance().onConfigurationChanged(context);
    }
}

/*
 * Runs the account flow behind LoginPlugin as one shared instance. login picks auto-login, one-key
 * login or a login screen from the latest stored user and preference flags, and results come back
 * through handlerResult, which calls the registered LoginListener. The preference keys
 * IS_SWITCH_ACCOUNT, IS_AUTO_LOGIN and LOGIN_FAIL_COUNT carry state between calls and across
 * launches. setGameContext must run before login, because the game context is the preference
 * store, the toast host and the Activity that launches screens. After login, reportRoleInfo builds
 * the float menu, onLoginResponse saves the server ids on the stored user and logout tears the
 * menu down.
 */
package com.velvonex.plugin.login.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.exception.VelvonexRuntimeException;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.callback.LoginListener;
import com.velvonex.plugin.login.callback.LogoutListener;
import com.velvonex.plugin.login.floatmenu.FloatMenuManager;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.LoginFailTipActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.login.widget.AutoLoginTipDialog;

public class AccountAction {
    /**
     * Context given by setGameContext; screen launches and logout cast it to Activity, so it must
     * be one.
     */
    private Context mGameContext;
    private static AccountAction instance;
    private LoginListener mLoginListener;
    /**
     * Latest stored user as filled in by onLoginResponse, later handed to
     * updateCertificationStatus by onCertified.
     */
    private User mCurrentUser;
    private FloatMenuManager mFloatMenuManager;
    private LogoutListener mLogoutListener;
    /**
     * User from the last successful login; onLoginResponse copies its code, password, register
     * flag and type, so a login must succeed first.
     */
    private User mLoginUser;

    public static AccountAction getInstance() {
        if (instance == null) {
            instance = new AccountAction();
        }
        return instance;
    }

    void setGameContext(Context gameContext) {
        mGameContext = gameContext;
    }

    /**
     * Throws if listener is null, since every result is reported to it. Example: a stored user of
     * type 3 with IS_SWITCH_ACCOUNT true clears the flag and reopens one-key login, while the same
     * user with the flag false is logged in silently through autoLogin.
     */
    void login(Context context, LoginListener listener) {
        if (listener == null) {
            throw new VelvonexRuntimeException("LoginListener不能为空");
        }
        mLoginListener = listener;

        boolean isSwitchAccount = SharedPreferencesHelper.getBoolean(mGameContext, "IS_SWITCH_ACCOUNT", false);

        User latestLoginUser = UserDao.getInstance(context).getLatestLoginUser(0);
        // IS_FIRST_LOGIN records whether no earlier user exists, and it is saved before the branch
        // so every path sees it.
        SharedPreferencesHelper.save(context, "IS_FIRST_LOGIN", latestLoginUser == null);
        //为空则新用户登陆
        if (latestLoginUser == null) {
            // SwitchInfo must already be saved in preferences; its one-key switch chooses between
            // the carrier auth page and the guide screen.
            if (SharedPreferencesHelper.getObject(context, ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()) {
                //一键登录
                OneKeyLoginAction.getInstance().openLoginAuth(context);
            } else {
                //引导页登陆
                startActivity(new Bundle(), LoginIndexActivity.class);
            }
        } else {
            // IS_SWITCH_ACCOUNT is set by logout and by a failed auto-login, so a user who chose
            // to leave is not logged back in silently.
            if (!isSwitchAccount) {
                //自动登陆
                autoLogin(latestLoginUser);
            } else {
                // The flag is cleared before routing so that the next login call auto-logs in
                // again.
                SharedPreferencesHelper.save(mGameContext, "IS_SWITCH_ACCOUNT", false);
                // OneKeyLoginAction marks its users as type 3, so this check sends them back to
                // one-key login.
                if (latestLoginUser.getUserType() == 1) {
                    //跳转到账号登录界面
                    startActivity(new Bundle(), AccountLoginActivity.class);
                } else if (latestLoginUser.getUserType() == 3) {
                    //一键登录
                    OneKeyLoginAction.getInstance().openLoginAuth(context);
                } else {
                    //跳转到手机号登录界面
                    startActivity(new Bundle(), PhoneLoginActivity.class);
                }
            }
        }
    }

    /**
     * Sends the stored authorize code to the server; IS_AUTO_LOGIN marks the session as silent,
     * and logout resets it.
     */
    private void autoLogin(User latestLoginUser) {
        SharedPreferencesHelper.save(mGameContext, "IS_AUTO_LOGIN", true);
        HttpHelperUtils.autoLogin(mGameContext, latestLoginUser.getAuthorizeCode(), new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> results) {
                int statusCode = results.getStatusCode();
                // On status 4 the refreshed authorize code from the response replaces the old one
                // before success is reported.
                if (statusCode == 4) {
                    latestLoginUser.setAuthorizeCode(results.getData());
                    handlerResult(statusCode, latestLoginUser);
                } else {
                    Toast.makeText(mGameContext, results.getMessage(), Toast.LENGTH_LONG).show();
                    //显示登录界面
                    SharedPreferencesHelper.save(mGameContext, "IS_SWITCH_ACCOUNT", true);
                    //重新登录
                    login(mGameContext, mLoginListener);
                    // Because IS_SWITCH_ACCOUNT was just set, the nested login call opens a login
                    // screen instead of retrying auto-login; the failing status then still goes to
                    // handlerResult with an empty User.
                    handlerResult(statusCode, new User());
                }
            }
        });
    }

    /**
     * 注册，登陆，验证码处理返回值
     *
     * @param statusCode  返回码
     * @param loginResult 用户信息
     */
    public void handlerResult(int statusCode, User loginResult) {
        // Status mapping: 4 logs in; 2 and 3 only report the registration result; 6 logs in, then
        // reports registration success; 7 counts a failure and reports registration failure; 5
        // only counts a failure; any other code is ignored.
        if (statusCode == 4) {
            loginSuccess(loginResult);
        } else if (statusCode == 2) {
            mLoginListener.onRegisterSuccess();
        } else if (statusCode == 3) {
            mLoginListener.onRegisterFail();
        } else if (statusCode == 6) {
            loginSuccess(loginResult);
            mLoginListener.onRegisterSuccess();
        } else if (statusCode == 7) {
            whetherShowLoginFailTip();
            mLoginListener.onRegisterFail();
        } else if (statusCode == 5) {
            whetherShowLoginFailTip();
        }
    }

    /**
     * 成功的回调
     */
    private void loginSuccess(User loginUser) {
        // Kept for onLoginResponse, which copies its fields once the game reports the server ids.
        mLoginUser = loginUser;
        showAutoLoginTip(loginUser);
        // A success resets the failure counter that whetherShowLoginFailTip counts toward three.
        SharedPreferencesHelper.save(mGameContext, "LOGIN_FAIL_COUNT", 0);
        mLoginListener.onLoginSuccess(loginUser.getAuthorizeCode());
    }

    private void showAutoLoginTip(User user) {
        new AutoLoginTipDialog(getGameContext(), user, new AutoLoginTipDialog.OnSwitchAccountListener() {
            @Override
            public void onSwitchAccount() {
                // The dialog's switch-account action logs out with the listener set through
                // setLogoutListener.
                AccountAction.this.logout(mGameContext, mLogoutListener);
            }
        }).show();
    }

    /**
     * 失败的回调
     */
    private void whetherShowLoginFailTip() {
        // Example: a stored count of 2 becomes 3, so the counter resets to 0 and
        // LoginFailTipActivity opens; a stored 0 is saved as 1.
        int loginFailCount = SharedPreferencesHelper.getInt(mGameContext, "LOGIN_FAIL_COUNT", 0) + 1;
        if (loginFailCount == 3) {
            //提示找回密码
            SharedPreferencesHelper.save(mGameContext, "LOGIN_FAIL_COUNT", 0);
            startActivity(new Bundle(), LoginFailTipActivity.class);
        } else {
            SharedPreferencesHelper.save(mGameContext, "LOGIN_FAIL_COUNT", loginFailCount);
        }
    }

    /**
     * Passes params under the action_params extra and launches from the game context, which is
     * cast to Activity to turn off the transition animation.
     */
    private void startActivity(Bundle params, Class tClass) {
        Intent intent = new Intent();
        intent.putExtra("action_params", params);
        intent.setClass(getGameContext(), tClass);
        getGameContext().startActivity(intent);
        ((Activity) getGameContext()).overridePendingTransition(0, 0);
    }

    private void initFloatManager(Role role) {
        // A new manager replaces any earlier one, and it is shown only after its own init callback
        // fires.
        mFloatMenuManager = new FloatMenuManager(mGameContext, role, new FloatMenuManager.FloatMenuListener() {
            @Override
            public void onInitSuccess() {
                mFloatMenuManager.show();
            }

            @Override
            public void onLogoutSuccess() {
                // A logout from the float menu is passed on only when a logout listener has been
                // registered.
                if (mLogoutListener != null) {
                    logout(mGameContext, mLogoutListener);
                }
            }
        });
    }

    void reportRoleInfo(int actionType, Role role) {
        // Action type 1 shows the VIP dialog and builds the float menu; any other type only
        // updates the role on an existing menu, and does nothing before one exists.
        if (actionType == 1) {
            VipTipsAction.showVipDialog(mGameContext, role);
            initFloatManager(role);
        } else if (mFloatMenuManager != null) {
            mFloatMenuManager.setRoleInfo(role);
        }
    }

    void logout(Context context, LogoutListener listener) {
        // With IS_SWITCH_ACCOUNT true, the next login opens a login screen instead of auto-login.
        SharedPreferencesHelper.save(context, "IS_SWITCH_ACCOUNT", true);
        SharedPreferencesHelper.save(context, "IS_AUTO_LOGIN", false);
        if (mFloatMenuManager != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFloatMenuManager.destroyFloatWindow();
                    mFloatMenuManager = null;
                }
            });
        }
        listener.onLogoutSuccess();
    }

    void setLogoutListener(LogoutListener listener) {
        mLogoutListener = listener;
    }

    void onLoginResponse(Context context, String userId, String token) {
        // Requires a stored user and an earlier loginSuccess, because fields are read from both.
        mCurrentUser = UserDao.getInstance(mGameContext).getLatestLoginUser(0);
        mCurrentUser.setUserId(userId);
        mCurrentUser.setAccessToken(token);
        mCurrentUser.setAuthorizeCode(mLoginUser.getAuthorizeCode());
        mCurrentUser.setPassword(mLoginUser.getPassword());
        mCurrentUser.setRegister(mLoginUser.isRegister());
        mCurrentUser.setUserType(mLoginUser.getUserType());
        UserDao.getInstance(mGameContext).updateUser(mCurrentUser);
    }

    void onCertified() {
        // Uses the user saved by onLoginResponse, so that call must come first.
        UserDao.getInstance(mGameContext).updateCertificationStatus(mCurrentUser);
        if (mFloatMenuManager != null) {
            mFloatMenuManager.onCertified();
        }
    }

    public void onResume() {
        if (mFloatMenuManager != null) {
            mFloatMenuManager.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFloatMenuManager != null) {
            mFloatMenuManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public Context getGameContext() {
        return mGameContext;
    }
}

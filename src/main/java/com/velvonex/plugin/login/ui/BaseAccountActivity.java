/*
 * Holds the account flows shared by screens built on it: screen switches, protocol pages, quick
 * game and login. quickGame and accountLogin each show the progress dialog, make one
 * HttpHelperUtils request, hide the dialog in the callback and pass the status to
 * action.handlerResult. On their success status they finish the activity. Otherwise they toast the
 * server message and pass an empty User. A successful quick game also asks for storage permission
 * to save the new account as an image.
 */
package com.velvonex.plugin.login.ui;

import android.Manifest;
import android.os.Bundle;

import com.velvonex.base.bean.User;
import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.plugin.login.api.OneKeyLoginAction;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.plugin.login.utils.Screenshot;

import java.util.List;

public abstract class BaseAccountActivity extends BaseActivity {
    /**
     * 保存账号密码到相册
     */
    private void saveQuickAccountImage(final User user) {
        // The image is saved only when the permission is granted and Screenshot.save returns true.
        // A denial is only logged, and quickGame still reports the account.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                Log.d("WRITE_EXTERNAL_STORAGE onGranted");
                if (Screenshot.save(BaseAccountActivity.this, user)) {
                    showToast("账号密码已保存在手机图库中");
                }
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                Log.d("WRITE_EXTERNAL_STORAGE onDenied");
            }
        });
    }

    protected void jumpToAccountLoginActivity() {
        // The three jumps pass true with an empty Bundle, while openProtocol passes false with its
        // extras.
        startActivity(true, new Bundle(), AccountLoginActivity.class);
    }

    protected void jumpToPhoneLoginActivity() {
        startActivity(true, new Bundle(), PhoneLoginActivity.class);
    }

    protected void jumpToAccountRegisterActivity() {
        startActivity(true, new Bundle(), AccountRegisterActivity.class);
    }

    /**
     * 注册或登录协议跳转
     *
     * @param type     协议类型
     * @param protocol 协议链接
     */
    protected void openProtocol(int type, String protocol) {
        Bundle extras = new Bundle();
        extras.putInt("PROTOCOL_FLAG", type);
        // protocol is used as a format string with the logo flag as its argument. A URL with %s
        // gets "true" or "false" put in, and a URL without a specifier comes out unchanged.
        extras.putString("PROTOCOL_URL", String.format(protocol, MetaInfo.hasShowLogo(this)));
        startActivity(false, extras, ProtocolActivity.class);
    }

    /**
     * 账号一键游戏
     */
    protected void quickGame() {
        // 防止两次点击事件间隔太短
        if (LimitFastCallUtil.isFastCall()) {
            return;
        }
        showMyDialog();
        HttpHelperUtils.quickAccount(this, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                hideMyDialog();
                int statusCode = responseResult.getStatusCode();
                if (statusCode == 6) {
                    User user = responseResult.getData();
                    // Saving starts through the permission request before the result is reported
                    // and the activity finishes.
                    saveQuickAccountImage(user);
                    action.handlerResult(statusCode, user);
                    finish();
                } else {
                    showToast(responseResult.getMessage());
                    action.handlerResult(statusCode, new User());
                }
            }
        });
    }

    /**
     * 登录
     */
    protected void accountLogin(final User user) {
        showMyDialog();
        HttpHelperUtils.accountLogin(this, user.getUserType(), user.getUserName(), user.getPhoneNumber(), user.getPassword(), new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                hideMyDialog();
                int statusCode = responseResult.getStatusCode();
                if (statusCode == 4) {
                    // Only the authorize code is copied from the response onto the caller's User.
                    // The name, password and type that were sent stay in what handlerResult
                    // receives.
                    user.setAuthorizeCode(responseResult.getData().getAuthorizeCode());
                    action.handlerResult(statusCode, user);
                    finish();
                } else {
                    showToast(responseResult.getMessage());
                    action.handlerResult(statusCode, new User());
                }
            }
        });
    }

    /**
     * 跳转至一键登录界面
     */
    protected void backToOnekeyLogin() {
        // The one-key login screen is opened before this activity finishes.
        OneKeyLoginAction.getInstance().openLoginAuth(this);
        finish();
    }
}

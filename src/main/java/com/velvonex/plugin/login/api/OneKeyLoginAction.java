/*
 * Drives carrier one-key login through the ShanYan SDK and hands successful logins to
 * AccountAction. initShanYan loads the agreement URLs and, when an app id is configured,
 * initialises the SDK and prefetches phone info. openLoginAuth then picks an auth-page layout and
 * opens the page; on a successful login, oneKeyLogin exchanges the SDK token with the server.
 * Failures fall back to the LoginIndexActivity guide screen or a toast, and a failed server
 * exchange reopens the auth page. The two URL fields are shared state: initShanYan must run before
 * any layout is built, or the agreement links stay unset.
 */
package com.velvonex.plugin.login.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.DialogHelper;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.utils.Screenshot;
import com.velvonex.sdk.mkt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录
 */
public class OneKeyLoginAction {
    /**
     * Lazily created shared instance.
     */
    private static OneKeyLoginAction onekeyLoginAction;
    /**
     * Agreement links read by initShanYan and used by commonConfig in every auth-page layout.
     */
    private String mPrivacyUrl;
    private String mRegisterUrl;

    private OneKeyLoginAction() {
    }

    public static OneKeyLoginAction getInstance() {
        if (onekeyLoginAction == null) {
            onekeyLoginAction = new OneKeyLoginAction();
        }
        return onekeyLoginAction;
    }

    public void initShanYan(final Context context) {
        // The URLs are read before the app id check, so the fields are set even when one-key login
        // is off.
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(context, ConfigInfo.UrlInfo.class);
        mPrivacyUrl = urlInfo.getPrivacyUrl();
        mRegisterUrl = urlInfo.getRegisterUrl();
        String appId = SharedPreferencesHelper.getObject(context, ConfigInfo.SwitchInfo.class).getOneKeyAppId();
        if (appId == null || appId.isEmpty()) {
            return;
        }
        OneKeyLoginManager.getInstance().setDebug(true);
        OneKeyLoginManager.getInstance().init(context, appId,
                new InitListener() {
                    @Override
                    public void getInitStatus(int code, String result) {
                        Log.d("闪验初始化, code:" + code + ", result:" + result);
                        // Only init code 1022 goes on to prefetch the phone number info.
                        if (code == 1022) {
                            getPhoneInfo(context);
                        }
                    }
                });
    }

    private void getPhoneInfo(final Context context) {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                //获取号码信息回调
                Log.d("闪验预取号, code:" + code + ", result:" + result);
                // HAS_PHONE_INFO stores whether the prefetch returned 1022; any other code saves
                // false.
                SharedPreferencesHelper.save(context, "HAS_PHONE_INFO", code == 1022);
            }
        });
    }

    public void openLoginAuth(final Context context) {
        //选择横竖屏UI配置
        if (MetaInfo.hasShowLogo(context)) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(getPortraitUIWithLogo(context),
                    getLandscapeUIWithLogo(context));
        } else {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(getPortraitUINoLogo(context),
                    getLandscapeUINoLogo(context));
        }
        // The progress dialog is hidden in both callbacks, so it closes whether or not the page
        // opens.
        DialogHelper.showProgressDialog(context);
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // 开发者可以根据返回码，判定拉起授权页结果
                DialogHelper.hideProgressDialog();
                Log.d("getOpenLoginAuthStatus, code:" + code + ", result:" + result);
                // Any code other than 1000 means the page did not open, so the guide screen is
                // started instead.
                if (code != 1000) {//返回码不是1000表示未拉起授权页
                    Intent intent = new Intent();
                    intent.setClass(context, LoginIndexActivity.class);
                    context.startActivity(intent);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // 开发者根据返回码，判定拉起一键登录结果
                DialogHelper.hideProgressDialog();
                Log.d("getOneKeyLoginStatus, code:" + code + ", result:" + result);
                // On 1000 the result is JSON whose token field is sent to the server; other codes
                // only show a toast.
                if (code == 1000) {
                    oneKeyLogin(context, result);
                } else {
                    ToastUtil.getInstance(context).showLongToast("一键登录失败, 请使用其他方式登录");
                }
            }
        });
    }

    /**
     * Example: status 2 saves a screenshot with the user, calls handlerResult(2) for
     * onRegisterSuccess, then calls handlerResult(4) for onLoginSuccess; status 1 makes only the
     * second call.
     */
    private void oneKeyLogin(final Context context, String result) {
        String token;
        try {
            JSONObject content = new JSONObject(result);
            token = content.optString("token");
            HttpHelperUtils.oneKeyLogin(context, token, new HttpCallBack<User>() {
                @Override
                public void onFinished(ResponseResult<User> results) {
                    Log.d("oneKeyLogin:" + results);
                    int statusCode = results.getStatusCode();
                    // Only 1 (login) and 2 (register) succeed, as for phone login. Any other
                    // status, such as 5 or a failed request, reopens the auth page and reports
                    // nothing to AccountAction.
                    if (statusCode != 1 && statusCode != 2) {
                        ToastUtil.getInstance(context).showLongToast(results.getMessage() + ",请选择其他登录方式");
                        openLoginAuth(context);
                        return;
                    }

                    User user = results.getData();
                    // Type 3 lets a later account switch in AccountAction.login route this user
                    // back to one-key login.
                    user.setUserType(3);
                    if (statusCode == 2) {
                        Screenshot.save((Activity) context, user);
                        // An empty User is enough here, since code 2 only triggers
                        // onRegisterSuccess.
                        AccountAction.getInstance().handlerResult(statusCode, new User());
                    }

                    // Both successful statuses are reported as code 4.
                    AccountAction.getInstance().handlerResult(4, user);
                }
            });
        } catch (JSONException e) {
            // A result that is not JSON is only printed; no listener or page is notified.
            e.printStackTrace();
        }
    }

    /**
     * Builds the settings shared by all four layouts. Each layout method calls this afresh, so the
     * builders never share state. The slogan offset set here is replaced by each layout's own
     * setSloganOffsetY, which comes later in the chain.
     */
    private ShanYanUIConfig.Builder commonConfig(final Context context) {
        Resources resources = context.getResources();
        //授权页背景图
        int dialogBgId = ResourceUtils.getDrawableId(context, "jh_activity_bg");
        Drawable dialogBgDrawable = resources.getDrawable(dialogBgId);
        //登录按钮背景图
        int loginBtnBgId = ResourceUtils.getDrawableId(context, "jh_onekeylogin_bg");
        Drawable loginBtnBgDrawable = resources.getDrawable(loginBtnBgId);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root layout params from its XML are dropped and the
        // centred params set below apply.
        RelativeLayout customerLayout = (RelativeLayout) layoutInflater.inflate(R.layout.customer_login_text, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        customerLayout.setLayoutParams(layoutParams);

        // The agreement links use mRegisterUrl and mPrivacyUrl, so they reflect the configuration
        // from the last initShanYan call.
        return new ShanYanUIConfig.Builder()
                // 授权页弹窗背景图
                .setAuthBGImgPath(dialogBgDrawable)
                // 授权页顶部导航栏隐藏
                .setAuthNavHidden(true)
                // 授权页弹窗返回按钮隐藏
                .setNavReturnImgHidden(true)
                // 授权页手机号码字号
                .setNumberSize(27)
                // 授权页标语上边距
                .setSloganOffsetY(154)
                // 授权页标语字号
                .setSloganTextSize(14)
                // 授权页标语颜色
                .setSloganTextColor(Color.parseColor("#BBBBBB"))
                // 授权页登录按钮宽度
                .setLogBtnWidth(290)
                // 授权页登录按钮高度
                .setLogBtnHeight(60)
                .setLogBtnTextSize(18)
                // 授权页登录按钮背景图
                .setLogBtnImgPath(loginBtnBgDrawable)
                // 授权页登录按钮文字颜色
                .setLogBtnTextColor(Color.parseColor("#7B4114"))
                .setPrivacyOffsetX(30)
                // 授权页隐私条款左对齐
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyGravityHorizontalCenter(false)
                .setPrivacySmhHidden(false)
                // 授权页隐私条款选择框默认勾选状态
                .setPrivacyState(false)
                // 授权页隐私条款选择框宽高
                .setCheckBoxWH(14, 14)
                // 同意协议前复选框的偏移
                .setcheckBoxOffsetXY(0, 3)
                .setPrivacyText("登录即同意", "、", "和", "", "")
                // 授权页个人协议一名
                .setAppPrivacyOne("用户协议", mRegisterUrl)
                // 授权页个人协议二名
                .setAppPrivacyTwo("隐私条款", mPrivacyUrl)
                // 授权页个人协议自定义toast
                .setPrivacyCustomToastText("请先同意用户协议哦")
                // 授权页隐私条款字号
                .setPrivacyTextSize(14)
                // 授权页隐私条款颜色
                .setPrivacyNavTextColor(Color.parseColor("#8B8B8B"))
                // 禁用返回键
                .setBackPressedAvailable(false)
                // 其他登录方式
                .setRelativeCustomView(customerLayout, true, 0, 0, 0, 0, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        //跳转到引导页
                        Intent intent = new Intent();
                        intent.setClass(context, LoginIndexActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the click callback's
                        // context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
    }

    /**
     * 配置竖屏登录界面
     */
    private ShanYanUIConfig getPortraitUIWithLogo(Context context) {
        int jhLogoId = ResourceUtils.getDrawableId(context, "jh_logo");
        Drawable logoDrawable = context.getResources().getDrawable(jhLogoId);
        ShanYanUIConfig.Builder builder = commonConfig(context);
        // Portrait logo layout: the logo spans 25 to 76 (offset 25 plus height 51), then the
        // number sits at 114, the slogan at 154 and the button at 199, inside a 320 by 384 dialog.
        return builder
                // 授权页窗口居中
                .setDialogTheme(true, 320, 384, 0, 0, false)
                //授权页LOGO
                .setLogoImgPath(logoDrawable)
                //授权页LOGO宽
                .setLogoWidth(114)
                //授权页LOGO高
                .setLogoHeight(51)
                //授权页LOGO上边距
                .setLogoOffsetY(25)
                //手机号码上边距
                .setNumFieldOffsetY(114)
                //授权页标语上边距
                .setSloganOffsetY(154)
                //登录按钮上边距
                .setLogBtnOffsetY(199)
                //隐私页下边距
                .setPrivacyOffsetBottomY(25).build();
    }

    /**
     * 配置横屏登录界面
     */
    private ShanYanUIConfig getLandscapeUIWithLogo(Context context) {
        int jhLogoId = ResourceUtils.getDrawableId(context, "jh_logo");
        Drawable logoDrawable = context.getResources().getDrawable(jhLogoId);
        ShanYanUIConfig.Builder builder = commonConfig(context);
        // Landscape keeps the logo but moves the number, slogan and button up by 23, 23 and 28,
        // and shortens the dialog from 384 to 346 while widening it from 320 to 335.
        return builder
                // 授权页窗口居中
                .setDialogTheme(true, 335, 346, 0, 0, false)
                //授权页LOGO
                .setLogoImgPath(logoDrawable)
                //授权页LOGO宽
                .setLogoWidth(114)
                //授权页LOGO高
                .setLogoHeight(51)
                //授权页LOGO上边距
                .setLogoOffsetY(25)
                //手机号码上边距
                .setNumFieldOffsetY(91)
                //授权页标语上边距
                .setSloganOffsetY(131)
                //登录按钮上边距
                .setLogBtnOffsetY(171)
                //隐私页下边距
                .setPrivacyOffsetBottomY(25).build();
    }

    /**
     * 配置竖屏登录界面
     */
    private ShanYanUIConfig getPortraitUINoLogo(Context context) {
        ShanYanUIConfig.Builder builder = commonConfig(context);
        // Without the logo, every offset and the dialog height drop by 50 against the portrait
        // logo layout: 114 to 64, 154 to 104, 199 to 149 and 384 to 334.
        return builder
                // 授权页窗口居中
                .setDialogTheme(true, 320, 334, 0, 0, false)
                //手机号码上边距
                .setNumFieldOffsetY(64)
                //授权页标语上边距
                .setSloganOffsetY(104)
                //登录按钮上边距
                .setLogBtnOffsetY(149)
                //隐私页下边距
                .setPrivacyOffsetBottomY(25).build();
    }

    /**
     * 配置横屏登录界面
     */
    private ShanYanUIConfig getLandscapeUINoLogo(Context context) {
        ShanYanUIConfig.Builder builder = commonConfig(context);
        // The same drop of 50 applies against the landscape logo layout: 91 to 41, 131 to 81, 171
        // to 121 and 346 to 296.
        return builder
                // 授权页窗口居中
                .setDialogTheme(true, 335, 296, 0, 0, false)
                //手机号码上边距
                .setNumFieldOffsetY(41)
                //授权页标语上边距
                .setSloganOffsetY(81)
                //登录按钮上边距
                .setLogBtnOffsetY(121)
                //隐私页下边距
                .setPrivacyOffsetBottomY(25).build();
    }
}

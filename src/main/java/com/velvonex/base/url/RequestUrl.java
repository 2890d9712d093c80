/*
 * Holds the server's base address and the relative path of each call. The paths have no leading
 * slash, so they fit a BASE_URL that ends in "/". For example, a base ending in "/" plus CONFIG
 * gives ".../sdk/config". BASE_URL starts out empty, so a path used before init is only a relative
 * string.
 */
package com.velvonex.base.url;

/**
 * The SDK server's address and the paths of its calls, relative to it.
 */
public class RequestUrl {
    /**
     * Set once by ChannelApi.init from the manifest, before any request.
     */
    public static String BASE_URL = "";

    /**
     * The first path segment groups the calls by area: sdk, user, sms, vip, menu, message, coupon,
     * pay, order and log.
     */
    public static final String CONFIG = "sdk/config";
    public static final String QUICK_ACCOUNT = "user/quickAccount";
    public static final String ACCOUNT_REGISTER = "user/register";
    public static final String ACCOUNT_LOGIN = "user/login";
    public static final String PHONE_LOGIN = "user/phoneLogin";
    public static final String ONE_KEY_LOGIN = "user/oneKeyLogin";
    public static final String AUTO_LOGIN = "user/autoLogin";
    public static final String USER_INFO = "user/info";
    public static final String FORGET_PASSWORD = "user/forgetPassword";
    public static final String CHANGE_PASSWORD = "user/changePassword";
    public static final String BIND_PHONE = "user/bindPhone";
    public static final String CERTIFICATION = "user/certification";
    /**
     * The sms calls send and check the verification code used by the phone login, password and
     * binding calls above.
     */
    public static final String SEND_CODE = "sms/send";
    public static final String CHECK_CODE = "sms/check";
    public static final String VIP_INFO = "vip/info";
    public static final String FLOAT_MENU = "menu/float";
    public static final String MESSAGE_LIST = "message/list";
    public static final String COUPON_LIST = "coupon/list";
    public static final String AUTO_RECEIVED_COUPON = "coupon/autoReceived";
    public static final String REDEEM_COUPON = "coupon/redeem";
    public static final String PAY_ORDER = "pay/order";
    public static final String REPORT_ORDER = "order/report";
    public static final String UPLOAD_LOG = "log/upload";
}

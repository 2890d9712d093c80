package com.velvonex.base.network;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.url.RequestUrl;

import java.lang.reflect.Type;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * One method per SDK server call. Each posts its parameters to RequestUrl.BASE_URL + its path and
 * reports on the main thread.
 */
public class HttpHelperUtils {

    /**
     * SDK config (switches, urls, contact, tips), fetched at init.
     */
    public static void getConfig(Context context, HttpCallBack<ConfigInfo> callBack) {
        post(context, RequestUrl.CONFIG, new TreeMap<String, Object>(), ConfigInfo.class, callBack);
    }

    /**
     * The server makes a new account; status 6 with its name, password and authorize code.
     */
    public static void quickAccount(Context context, HttpCallBack<User> callBack) {
        post(context, RequestUrl.QUICK_ACCOUNT, new TreeMap<String, Object>(), User.class, callBack);
    }

    /**
     * Status 2 when the account was registered, 3 when it was refused.
     */
    public static void accountRegister(Context context, String userName, String password, HttpCallBack<User> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("user_name", userName);
        params.put("password", password);
        post(context, RequestUrl.ACCOUNT_REGISTER, params, User.class, callBack);
    }

    /**
     * Logs in by user name (or phone number) and password: status 4 with a new authorize code, 5
     * when refused.
     */
    public static void accountLogin(Context context, int userType, String userName, String phoneNumber,
                                    String password, HttpCallBack<User> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("user_type", userType);
        params.put("user_name", userName);
        params.put("phone", phoneNumber);
        params.put("password", password);
        post(context, RequestUrl.ACCOUNT_LOGIN, params, User.class, callBack);
    }

    /**
     * The data is the authorize code: status 1 for a known number, 2 when it was registered now,
     * 5 for a wrong code.
     */
    public static void phoneLogin(Context context, String phone, String code, HttpCallBack<String> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("phone", phone);
        params.put("code", code);
        post(context, RequestUrl.PHONE_LOGIN, params, String.class, callBack);
    }

    /**
     * Logs in with the one-key login token: status 1 (known number) or 2 (registered now), 5 when
     * the token is refused.
     */
    public static void oneKeyLogin(Context context, String token, HttpCallBack<User> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("token", token);
        post(context, RequestUrl.ONE_KEY_LOGIN, params, User.class, callBack);
    }

    /**
     * Status 4 with a new authorize code in place of the stored one.
     */
    public static void autoLogin(Context context, String authorizeCode, HttpCallBack<String> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("authorize_code", authorizeCode);
        post(context, RequestUrl.AUTO_LOGIN, params, String.class, callBack);
    }

    public static void getUserInfo(Context context, String accessToken, HttpCallBack<User> callBack) {
        post(context, RequestUrl.USER_INFO, tokenParams(accessToken), User.class, callBack);
    }

    /**
     * Sends a code to the phone. Type: 1 bind phone, 2 verify the bound phone, 3 reset password,
     * 4 phone login.
     */
    public static void sendCode(Context context, String phone, int type, String accessToken, HttpCallBack<String> callBack) {
        TreeMap<String, Object> params = tokenParams(accessToken);
        params.put("phone", phone);
        params.put("type", type);
        post(context, RequestUrl.SEND_CODE, params, String.class, callBack);
    }

    public static void checkCode(Context context, String accessToken, String phone, String code, int type,
                                 HttpCallBack<String> callBack) {
        TreeMap<String, Object> params = tokenParams(accessToken);
        params.put("phone", phone);
        params.put("code", code);
        params.put("type", type);
        post(context, RequestUrl.CHECK_CODE, params, String.class, callBack);
    }

    /**
     * Sets a new password for the account of the phone, proved by a type 3 code.
     */
    public static void forgetPassword(Context context, String accessToken, String phone, String code, String password,
                                      HttpCallBack<String> callBack) {
        TreeMap<String, Object> params = tokenParams(accessToken);
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        post(context, RequestUrl.FORGET_PASSWORD, params, String.class, callBack);
    }

    public static void changePassword(Context context, String accessToken, String oldPassword, String newPassword,
                                      HttpCallBack<String> callBack) {
        TreeMap<String, Object> params = tokenParams(accessToken);
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        post(context, RequestUrl.CHANGE_PASSWORD, params, String.class, callBack);
    }

    /**
     * Binds the phone to the account, proved by a type 1 code.
     */
    public static void bindPhone(Context context, String accessToken, String phone, String code,
                                 HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> params = tokenParams(accessToken);
        params.put("phone", phone);
        params.put("code", code);
        post(context, RequestUrl.BIND_PHONE, params, JSONObject.class, callBack);
    }

    /**
     * Real-name certification; the data carries age, adult flag, status and pi.
     */
    public static void certification(Context context, String accessToken, String realName, String idCard,
                                     HttpCallBack<User> callBack) {
        TreeMap<String, Object> params = tokenParams(accessToken);
        params.put("real_name", realName);
        params.put("id_card", idCard);
        post(context, RequestUrl.CERTIFICATION, params, User.class, callBack);
    }

    public static void getVipInfo(Context context, String accessToken, String serverId, String specificServerId,
                                  HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> params = tokenParams(accessToken);
        params.put("server_id", serverId);
        params.put("specific_server_id", specificServerId);
        post(context, RequestUrl.VIP_INFO, params, JSONObject.class, callBack);
    }

    public static void getFloatMenuItem(Context context, Role role, String accessToken, HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> params = tokenParams(accessToken);
        params.put("server_id", role.getServerId());
        params.put("specific_server_id", role.getSpecificServerId());
        params.put("role_id", role.getRoleId());
        params.put("role_level", role.getRoleLevel());
        post(context, RequestUrl.FLOAT_MENU, params, JSONObject.class, callBack);
    }

    public static void getMessageList(Context context, String accessToken, HttpCallBack<JSONObject> callBack) {
        post(context, RequestUrl.MESSAGE_LIST, tokenParams(accessToken), JSONObject.class, callBack);
    }

    public static void getCouponList(Context context, String accessToken, HttpCallBack<JSONObject> callBack) {
        post(context, RequestUrl.COUPON_LIST, tokenParams(accessToken), JSONObject.class, callBack);
    }

    /**
     * Coupons handed to the account since the last call.
     */
    public static void getAutoReceivedCouponList(Context context, String accessToken, HttpCallBack<JSONObject> callBack) {
        post(context, RequestUrl.AUTO_RECEIVED_COUPON, tokenParams(accessToken), JSONObject.class, callBack);
    }

    /**
     * Redeems a coupon code; status 1 with the coupon received.
     */
    public static void getCoupon(Context context, String accessToken, String couponCode, HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> params = tokenParams(accessToken);
        params.put("coupon_code", couponCode);
        post(context, RequestUrl.REDEEM_COUPON, params, JSONObject.class, callBack);
    }

    /**
     * Places the order with a pay type (1 WeChat, 2 Alipay); the data's "next" is the URL to pay at.
     */
    public static void getOrder(Context context, String accessToken, int payType, String orderId, int subType,
                                HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> params = tokenParams(accessToken);
        params.put("type", payType);
        params.put("number", orderId);
        params.put("sub_type", subType);
        post(context, RequestUrl.PAY_ORDER, params, JSONObject.class, callBack);
    }

    /**
     * Reports an order the player has paid.
     */
    public static void reportOrder(Context context, Order order, HttpCallBack<String> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("number", order.getVelvonexOrderId());
        params.put("out_number", order.getCpOrderId());
        params.put("total", order.getMoney());
        params.put("product_id", order.getProductId());
        post(context, RequestUrl.REPORT_ORDER, params, String.class, callBack);
    }

    public static void uploadLog(Context context, String event, int type, HttpCallBack<String> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("event", event);
        params.put("type", type);
        post(context, RequestUrl.UPLOAD_LOG, params, String.class, callBack);
    }

    private static TreeMap<String, Object> tokenParams(String accessToken) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        return params;
    }

    private static <T> void post(Context context, String path, TreeMap<String, Object> params, Type dataType,
                                 HttpCallBack<T> callBack) {
        HttpHelper.request(context, RequestUrl.BASE_URL + path, params, "", "", dataType, callBack);
    }
}

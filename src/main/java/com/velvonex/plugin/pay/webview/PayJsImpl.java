/*
 * Bridges the payment page's JavaScript to native code under the name unionMessage. Through it the
 * page can read the user and order that PayPlugin holds, and ask for requests to be POSTed to the
 * SDK's base URL with results returned through a named JS function. The page can also report a
 * chosen pay type so the order is fetched and handed on, and it can close the activity. Results
 * return to the page through onCallback, which posts a javascript: URL onto the WebView. mContext
 * is cast to Activity on several paths in order to finish it.
 */
package com.velvonex.plugin.pay.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.ui.PayActivity;
import com.velvonex.plugin.pay.ui.PayUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJsImpl implements PayJsInterface {

    private PayWebView mPayWebView;
    private final Context mContext;
    public static final String INTERFACE_NAME = "unionMessage";
    /**
     * Static and shared with PayPlugin.onResume, which reads and clears it; it is set after a
     * non-zero-status order lookup in notifyPayResult.
     */
    public static boolean isPayFinish = false;

    public PayJsImpl(Context context) {
        this.mContext = context;
    }

    public void setWebView(PayWebView payWebView) {
        this.mPayWebView = payWebView;
    }

    /**
     * Called from the page's JavaScript, which runs on a WebView background thread rather than the
     * UI thread.
     */
    @JavascriptInterface
    @Override
    public void postMessage(String actionData) {
        Log.s("actionData:" + actionData);
        try {
            JSONObject jsonActionData = new JSONObject(actionData);
            JSONObject jsonData = jsonActionData.optJSONObject("data");
            // Only action 3, which proxies a request, is handled; any other action is ignored.
            if (jsonActionData.optInt("action") == 3) {
                final String url = jsonData.optString("uri");
                JSONObject jsonBody = jsonData.optJSONObject("body");
                final String callbackName = jsonData.optString("callback");
                final int closeFlag = jsonData.optInt("close");
                sendRequest(url, jsonBody, callbackName, closeFlag);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendRequest(final String url, JSONObject jsonObject, final String callbackName, final int closeFlag) {
        // A request without a body is sent without parameters.
        final Iterator<String> iterator = jsonObject == null ? Collections.<String>emptyIterator() : jsonObject.keys();
        TreeMap<String, Object> treeMapData = new TreeMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Every value is sent as a string, so numbers and nested objects become their text
            // form. The TreeMap orders the parameters by key: for example, body {b:1,a:2} is sent
            // as a=2, b=1.
            String value = jsonObject.optString(key);
            treeMapData.put(key, value);
        }

        // The page supplies only the path; the host comes from RequestUrl.BASE_URL.
        HttpHelper.postRequest(mContext, RequestUrl.BASE_URL + url, treeMapData, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s(url + " responseResult:" + responseResult.toString());
                // Status code 0 counts as failure: the server message is toasted and the activity
                // closes, so the page gets no callback.
                if (responseResult.getStatusCode() == 0) {
                    Log.e(url + "接口出错");
                    ToastUtil.getInstance(mContext).showLongToast(responseResult.getMessage());
                    ((Activity) mContext).finish();
                } else {
                    if (responseResult.hasUrl()) { //如果响应结果中包含url字段，就需要finish
                        ((Activity) mContext).finish();
                    } else {
                        // The result's string form is spliced in as the argument. For example, the
                        // callback onPay gives javascript:onPay(<result text>).
                        onCallback(callbackName, responseResult.toString());
                    }
                }
            }
        });
    }

    private void onCallback(final String method, final String params) {
        // post moves loadUrl onto the WebView's UI thread, because this method is reached from
        // network callbacks and bridge calls.
        mPayWebView.post(new Runnable() {
            @Override
            public void run() {
                Log.s("PayJsImpl callback method = " + method + ", params = " + params);
                // With method getAliPayUrl and params "\"x\"", this runs
                // javascript:getAliPayUrl("x"), so params must already be a JavaScript expression.
                mPayWebView.loadUrl(
                        "javascript:" + method + "(" + params + ")"
                );
            }
        });
    }

    /**
     * Passed as the sub-type to every order lookup from notifyPayResult.
     */
    private static final int SUB_TYPE = 1;

    @JavascriptInterface
    @Override
    public void notifyPayResult(String orderInfo) {
        Log.s("notifyPayResult:" + orderInfo);
        try {
            JSONObject jsonOrderInfo = new JSONObject(orderInfo);
            // The token comes from the User created in PayPlugin.pay, so pay must have run first.
            String accessToken = PayPlugin.getInstance().getUser().getAccessToken();
            final int payType = jsonOrderInfo.optInt("type");
            final String velvonexOrderId = jsonOrderInfo.optString("number");
            // type picks the pay path below, and number is the order id used for the lookup and
            // later given to the listener.
            HttpHelperUtils.getOrder(mContext, accessToken, payType, velvonexOrderId, SUB_TYPE, new HttpCallBack<JSONObject>() {
                @Override
                public void onFinished(ResponseResult<JSONObject> responseResult) {
                    // Status 0 only shows a toast: the activity stays open and isPayFinish is not
                    // set.
                    if (responseResult.getStatusCode() == 0) {
                        ToastUtil.getInstance(mContext).showShortToast(responseResult.getMessage());
                    } else {
                        // For ALIPAY, success is reported at once and the next URL goes back to
                        // the page as a quoted JS string. For WECHAT, PayUtil opens the URL
                        // externally, reports success and finishes the activity.
                        if (payType == PayActivity.ALIPAY) {
                            PayPlugin.getInstance().getPayListener().onPaySuccess(velvonexOrderId);
                            onCallback("getAliPayUrl", "\"" + responseResult.getData().optString("next") + "\"");
                        } else if (payType == PayActivity.WECHAT) {
                            PayUtil.getInstance().wechatPay((Activity) mContext, responseResult.getData().optString("next"), velvonexOrderId);
                        }
                        // Set for any non-zero status, even when the type matches neither branch,
                        // so PayPlugin.onResume will show the dialog.
                        isPayFinish = true;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public String getUser() {
        Log.d("getUser was called");
        JsonObject user = new JsonObject();
        // Read from the User built in PayPlugin.pay; Gson escapes the values when the object is
        // serialized.
        user.addProperty("user_id", PayPlugin.getInstance().getUser().getUserId());
        user.addProperty("access_token", PayPlugin.getInstance().getUser().getAccessToken());
        return user.toString();
    }

    @JavascriptInterface
    @Override
    public String getOrderInfo() {
        Log.d("getOrderInfo was called");
        JsonObject orderInfo = new JsonObject();
        // Every field comes from the user, role and order stored by the last PayPlugin.pay call.
        orderInfo.addProperty("access_token", PayPlugin.getInstance().getUser().getAccessToken());
        orderInfo.addProperty("out_number", PayPlugin.getInstance().getOrder().getCpOrderId());
        orderInfo.addProperty("total", PayPlugin.getInstance().getOrder().getMoney());
        orderInfo.addProperty("server_id", PayPlugin.getInstance().getRole().getServerId());
        orderInfo.addProperty("server_name", PayPlugin.getInstance().getRole().getServerName());
        orderInfo.addProperty("role_id", PayPlugin.getInstance().getRole().getRoleId());
        orderInfo.addProperty("role_name", PayPlugin.getInstance().getRole().getRoleName());
        orderInfo.addProperty("level", PayPlugin.getInstance().getRole().getRoleLevel());
        orderInfo.addProperty("vip_level", PayPlugin.getInstance().getRole().getVipLevel());
        orderInfo.addProperty("product_id", PayPlugin.getInstance().getOrder().getProductId());
        orderInfo.addProperty("product_name", PayPlugin.getInstance().getOrder().getProductName());
        orderInfo.addProperty("notify", PayPlugin.getInstance().getOrder().getNotifyUrl());
        orderInfo.addProperty("extend", PayPlugin.getInstance().getOrder().getPayExtraData());
        Log.s("orderJson:" + orderInfo.toString());
        return orderInfo.toString();
    }

    @JavascriptInterface
    @Override
    public void onEvent() {
        Log.d("onEvent was called");
    }

    @JavascriptInterface
    @Override
    public void callExit() {
        // Lets the page close the hosting activity; this cast requires mContext to be that
        // activity.
        Log.d("callExit was called");
        ((Activity) mContext).finish();
    }
}

/*
 * Bridges a red-packet web page to native code. postMessage receives JSON commands from page
 * script, and each command does one of three things: sends an HTTP request, opens a native
 * bind-phone or identity-verification view, or returns the current role's details. Results go back
 * through onCallback, which runs a page-supplied JavaScript function by loading a javascript: URL.
 * setWebView must attach the web view before any result arrives, because onCallback posts to it.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.base.CallBack;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.ResponseFailure;
import com.velvonex.base.network.base.ResponseSuccess;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.BindPhoneView;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.CertificationView;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.RedPacketContainer;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPackageJsImpl implements RedPackageJsInterface {

    public static final String INTERFACE_NAME = "unionMessage";
    /**
     * Accepts only a JavaScript identifier or dotted path such as cb or bridge.onResult. The name
     * is pasted into a javascript: URL, so onCallback rejects anything with brackets, quotes or
     * semicolons, which would add further script.
     */
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");
    private final Context mContext;
    /**
     * Set after construction by setWebView; onCallback uses it for every reply to the page.
     */
    private RedPackageWebView redPackageWebView;
    private final RedPacketContainer mRedPacketContainer;
    private final Role role;

    public RedPackageJsImpl(Context context, RedPacketContainer redPacketContainer, Role role) {
        this.mContext = context;
        this.mRedPacketContainer = redPacketContainer;
        this.role = role;
    }

    @Override
    public void setWebView(RedPackageWebView webView) {
        this.redPackageWebView = webView;
    }

    @JavascriptInterface
    @Override
    public void postMessage(String actionData) {
        Log.d("actionData:" + actionData);
        // The message must have the shape {"action": n, "data": {...}}. A message without a data
        // object is ignored, and a missing action matches no case because optInt yields 0.
        // Malformed JSON is caught below and only printed.
        try {
            JSONObject jsonObject = new JSONObject(actionData);
            final JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) return;

            int action = jsonObject.optInt("action");

            switch (action) {
                case 3:
                    // Action 3: uri is a path that gets appended to RequestUrl.BASE_URL, body
                    // holds the form fields, and callback names the page function that receives
                    // the response.
                    String url = data.optString("uri");
                    JSONObject body = data.optJSONObject("body");
                    final String callbackName = data.optString("callback");
                    int closeFlag = data.optInt("close");
                    sendRequest(url, body, callbackName, closeFlag);
                    break;
                case 4:
                    int target = data.optInt("target");
                    // Page script calls arrive on a bridge thread rather than the main thread, so
                    // view changes are posted to the Activity's UI thread; mContext must therefore
                    // be an Activity. Target 4 opens phone binding, target 5 opens identity
                    // verification, and other targets do nothing.
                    if (target == 4) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRedPacketContainer.goNextView(new BindPhoneView(mContext, mRedPacketContainer));
                            }
                        });
                    } else if (target == 5) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRedPacketContainer.goNextView(new CertificationView(mContext, mRedPacketContainer));
                            }
                        });
                    }
                    break;
                case 8:
                    // 获取角色信息
                    int type = data.optInt("type");
                    // Only type 5 is answered; other types produce no callback.
                    if (type == 5) {
                        // TreeMap keeps the keys sorted, so Gson emits them alphabetically,
                        // role_created_at first and specific_server_id last. The callback receives
                        // this JSON as an object literal argument.
                        TreeMap<String, Object> map = new TreeMap<>();
                        map.put("specific_server_id", role.getSpecificServerId());
                        map.put("server_id", role.getServerId());
                        map.put("server_name", role.getServerName());
                        map.put("server_at", role.getServerStartTime());
                        map.put("role_id", role.getRoleId());
                        map.put("role_name", role.getRoleName());
                        map.put("role_level", role.getRoleLevel());
                        map.put("role_created_at", role.getRoleCreateTime());
                        onCallback(data.optString("callback"), new Gson().toJson(map));
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendRequest(String url, JSONObject body, String callbackName, int close) {
        Log.d("url:\n" + url);
        Log.d("body:\n" + body);
        Log.d("callbackName:\n" + callbackName);
        Log.d("close:\n" + close);
        // A request without a body is sent without parameters.
        Iterator<String> bodyKeys = body == null ? Collections.<String>emptyIterator() : body.keys();
        TreeMap<String, Object> params = new TreeMap<>();
        while (bodyKeys.hasNext()) {
            String key = bodyKeys.next();
            // optString turns every value into text: the number 10 becomes "10", and a nested
            // object becomes its JSON text. The TreeMap orders the parameters by key.
            params.put(key, body.optString(key));
        }
        // Requests from the red-packet page carry empty code and validation headers.
        redPackagePostRequest(url, params, callbackName, "", "");
    }

    /**
     * Posts treeMap to BASE_URL + url. Success and failure both call the same page function with
     * the result's string form, so the page sees either outcome through one callback.
     */
    public void redPackagePostRequest(String url, TreeMap<String, Object> treeMap, final String callbackName,
                               String responseCode, String validation) {
        HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpRequest.HttpRequestBuilder();
        httpRequestBuilder
                .addContext(mContext)
                .addUrl(RequestUrl.BASE_URL + url)
                .addParams(treeMap)
                .addCodeHeader(responseCode)
                .addValidationHeader(validation)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("redPackagePostRequest onSuccess:" + result);
                        onCallback(callbackName, result.toString());
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("redPackagePostRequest onFail:" + result);
                        onCallback(callbackName, result.toString());
                    }
                });
    }

    /**
     * Runs methodName(params) in the page. params is inserted unquoted, so it must already be
     * valid JavaScript such as a JSON object. Names that fail CALLBACK_NAME_PATTERN, such as cb()
     * or a;b, are logged and dropped.
     */
    private void onCallback(final String methodName, final String params) {
        if (methodName == null || !CALLBACK_NAME_PATTERN.matcher(methodName).matches()) {
            Log.e("invalid callback methodName : " + methodName);
            return;
        }
        // Posting to the web view moves loadUrl onto the view's own thread. This is needed because
        // postMessage and the request callbacks can run elsewhere.
        redPackageWebView.post(new Runnable() {
            @Override
            public void run() {
                Log.d(" \nPayJsImpl callback methodName : \n" + methodName + " \nparams : \n" + params);
                redPackageWebView.loadUrl("javascript:" + methodName + "(" + params + ")");
            }
        });
    }
}

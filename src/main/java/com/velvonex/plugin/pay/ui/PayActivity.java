/*
 * Hosts the payment web page. It inflates a layout holding a PayWebView and a network-error panel,
 * attaches a PayJsImpl bridge under its interface name, and loads a pay URL that is stored
 * Base64-encoded in the saved URL config. If the decoded URL is empty, the error panel is shown
 * instead of the page. It also forces the font scale back to the default, so the system font size
 * does not change the layout.
 */
package com.velvonex.plugin.pay.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.pay.webview.PayJsImpl;
import com.velvonex.plugin.pay.webview.PayWebView;
import com.velvonex.sdk.mkt.R;

import java.nio.charset.StandardCharsets;

public class PayActivity extends Activity {

    private PayWebView mPayWebView;
    private LinearLayout mLlNetworkError;

    /**
     * Pay type codes that the bridge compares against the type field sent by the page in
     * notifyPayResult.
     */
    public static final int WECHAT = 1;
    public static final int ALIPAY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jh_activity_pay);
        initView();
    }

    private void initView() {
        mPayWebView = findViewById(R.id.wv_pay);
        mLlNetworkError = findViewById(R.id.ll_network_error);
        setWebView();
    }

    private void setWebView() {
        PayJsImpl payJsImpl = new PayJsImpl(this);
        // The bridge is attached before loadUrl, so the loaded page can already see it under
        // INTERFACE_NAME.
        mPayWebView.addJavascriptInterface(payJsImpl, PayJsImpl.INTERFACE_NAME);
        // The stored value is Base64; it is decoded and read as UTF-8, and an empty result means
        // no pay URL is configured.
        String payUrl = new String(Base64.decode(SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getPayUrl()), StandardCharsets.UTF_8);
        if (payUrl.isEmpty()) {
            showNetworkErrorView();
        } else {
            showWebView();
            Log.s("payUrl:" + payUrl);
            mPayWebView.loadUrl(payUrl);
            // The view is handed to the bridge only when a page is loaded; the bridge uses it to
            // run JavaScript callbacks.
            payJsImpl.setWebView(mPayWebView);
        }
    }

    private void showWebView() {
        mPayWebView.setVisibility(View.VISIBLE);
        mLlNetworkError.setVisibility(View.GONE);
    }

    private void showNetworkErrorView() {
        mPayWebView.setVisibility(View.GONE);
        mLlNetworkError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here runs the override below, which resets a non-default font scale
        // before the superclass handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any font scale other than 1 replaces the whole Configuration with defaults, not only
        // fontScale. For example, a system scale of 1.3 is reset so text renders at 1.0.
        if (resources.getConfiguration().fontScale != 1) {
            //非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}

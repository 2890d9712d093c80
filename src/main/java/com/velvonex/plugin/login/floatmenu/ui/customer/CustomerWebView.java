/*
 * A WebView that applies the same settings from every constructor: JavaScript enabled, wide
 * viewport with overview mode, plain WebView and chrome clients, and compatibility mixed-content
 * mode.
 */
package com.velvonex.plugin.login.floatmenu.ui.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomerWebView extends WebView {

    private final Context mContext;

    public CustomerWebView(Context context) {
        super(context);
        mContext = context;
        initWebView();
    }

    public CustomerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initWebView();
    }

    public CustomerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);// 将图片调整到适合webView的大小
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        // Remote content debugging is turned on only for debuggable app builds on KitKat or later;
        // the flag test is nonzero only when FLAG_DEBUGGABLE is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && 0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images;
            // the setting exists only from Lollipop on.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

}

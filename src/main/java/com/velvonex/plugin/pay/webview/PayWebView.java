/*
 * A WebView subclass that configures itself in every constructor. JavaScript is on, pages are
 * scaled to fit, text zoom is fixed at 100 percent, and a URL handler drives the payment flow.
 * URLs starting with alipay go to an external app and the activity closes, http(s) links load in
 * place, and any other URL is swallowed. Web contents debugging is enabled only in debuggable
 * builds, and HTTPS pages may not load HTTP resources.
 */
package com.velvonex.plugin.pay.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvonex.base.utils.ToastUtil;

public class PayWebView extends WebView {

    /**
     * Kept so the URL handler can start activities and finish the host, which is cast to Activity.
     */
    private final Context mContext;

    public PayWebView(Context context) {
        super(context);
        this.mContext = context;
        initWebView();
    }

    public PayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initWebView();
    }

    public PayWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true); //支持js调用
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Fixed at 100 so page text ignores the system font size, matching PayActivity's font
        // scale reset.
        settings.setTextZoom(100);

        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL beginning with alipay is handed to an external app. If no app handles
                // it, the catch shows a toast and the activity stays open.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        ((PayWebView) view).mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        ((Activity) ((PayWebView) view).mContext).finish();
                    } catch (Exception e) {
                        ToastUtil.getInstance(((PayWebView) view).mContext).showShortToast("未安装支付宝,请下载安装");
                    }
                    // Returning true stops the WebView from trying to load the app scheme itself.
                    return true;
                }
                // Web URLs are loaded explicitly with loadUrl, because returning true means the
                // WebView will not load them on its own.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                }
                // Any other scheme is consumed and dropped: returning true means it is not loaded.
                return true;
            }
        });

        this.setWebChromeClient(new WebChromeClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //调试模式
            // FLAG_DEBUGGABLE is set only in debuggable builds. setWebContentsDebuggingEnabled is
            // static, so it affects every WebView in the app.
            if ((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                setWebContentsDebuggingEnabled(true);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //  MIXED_CONTENT_ALWAYS_ALLOW：允许从任何来源加载内容，即使起源是不安全的；
            //  MIXED_CONTENT_NEVER_ALLOW：不允许Https加载Http的内容，即不允许从安全的起源去加载一个不安全的资源；
            //  MIXED_CONTENT_COMPATIBILITY_MODE：当涉及到混合式内容时，WebView 会尝试去兼容最新Web浏览器的风格。
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

    }
}

/*
 * Shows a work-order web page inside the floating menu, or a network-error panel when that page's
 * item is missing. The URL comes from the third second-level item of the menu manager's
 * customer-service entry. initVariable finds the web view and error panel, and initView picks the
 * URL. setWebView then attaches the JavaScript bridge, loads the page and installs a chrome client
 * for file inputs. A page's file request is held in uploadMessageL until the image chooser returns
 * through onActivityResult, or until onResume releases it with null. Each re-attachment to a
 * window reloads the web view.
 */
package com.velvonex.plugin.login.floatmenu.ui.customer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.velvonex.base.utils.Log;
import com.velvonex.plugin.login.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.login.floatmenu.FloatMenuManager;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;

public class WorkOrderView extends BaseRelativeLayout {


    /**
     * Any result whose request code differs from this value is ignored by onActivityResult.
     */
    public static final int REQUEST_SELECT_FILE = 10000;
    private final FloatMenuManager mFloatMenuManager;
    private CustomerWebView mWorkOrderWebView;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageL;
    private LinearLayout mLlNetworkError;

    public WorkOrderView(Context context, CustomerServiceContainer customerServiceContainer,
                         FloatMenuManager floatMenuManager) {
        super(context);
        // mContext is not declared in this class; this fills the inherited field that setWebView
        // and openImageChooserActivity read.
        this.mContext = context;
        this.mFloatMenuManager = floatMenuManager;
        setLayoutParams(customerServiceContainer.getFillViewLayoutParams());
        //当view被销毁重建时刷新页面
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Needs initVariable to have run, since mWorkOrderWebView is null until then;
                // reload repeats whatever page was last loaded.
                mWorkOrderWebView.reload();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public void initVariable() {
        mWorkOrderWebView = findViewById(R.id.wv_custom_chat);
        mLlNetworkError = findViewById(R.id.ll_network_error);

    }

    @Override
    public void initView() {
        getCustomerService();
    }

    @Override
    public void initListener() {

    }


    /**
     * A null manager or customer-service entry returns before any visibility change. Index 2 is
     * used: with items [a, b, c] the URL comes from c, while with two or fewer items it stays
     * empty and setWebView shows the error panel.
     */
    private void getCustomerService() {
        String customChatUrl = "";
        if (mFloatMenuManager == null) {
            return;
        }
        if (mFloatMenuManager.getCustomerService() == null) {
            return;
        }
        ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems =
                mFloatMenuManager.getCustomerService().getLevelTwoFloatMenuItems();
        showWebView();
        if (levelTwoFloatMenuItems.size() > 2) {
            customChatUrl = levelTwoFloatMenuItems.get(2).getUrl();
        }

        setWebView(customChatUrl);
    }

    private void showWebView() {
        mWorkOrderWebView.setVisibility(View.VISIBLE);
        mLlNetworkError.setVisibility(View.GONE);
    }

    private void showNetworkErrorView() {
        mWorkOrderWebView.setVisibility(View.GONE);
        mLlNetworkError.setVisibility(View.VISIBLE);
    }

    private void setWebView(String customChatUrl) {
        // Registered before loadUrl so the bridge exists on the first page load; registration
        // happens even when the error panel is shown.
        CustomerJsInterfaceImpl customerJsInterface = new CustomerJsInterfaceImpl(mContext, mFloatMenuManager);
        mWorkOrderWebView.addJavascriptInterface(customerJsInterface, CustomerJsInterfaceImpl.INTERFACE_NAME);
        if (customChatUrl.isEmpty()) {
            showNetworkErrorView();
            return;
        }
        showWebView();
        Log.s("customChatUrl:" + customChatUrl);
        mWorkOrderWebView.loadUrl(customChatUrl);
        // Replaces the chrome client set in CustomerWebView; returning true commits this code to
        // answering filePathCallback, which onActivityResultL or onResume does.
        mWorkOrderWebView.setWebChromeClient(new WebChromeClient() {
                                                 @Override
                                                 public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                                                  FileChooserParams fileChooserParams) {
                                                     uploadMessageL = filePathCallback;
                                                     openImageChooserActivity();
                                                     return true;
                                                 }

                                             }
        );
        customerJsInterface.setWebView(mWorkOrderWebView);
    }

    public void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // mContext must be an Activity or the cast throws; the chooser result arrives at that
        // Activity's onActivityResult.
        Activity activity = (Activity) mContext;
        activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null && uploadMessageL == null)
                return;
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            // The array callback takes priority; result is delivered only on the single-URI path
            // and is null on cancel or missing data.
            if (uploadMessageL != null) {
                onActivityResultL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_SELECT_FILE || uploadMessageL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Each clip item fills one slot, but a non-null data string then replaces the
                // whole array with one parsed URI; a cancelled pick or a null intent delivers
                // null.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Clearing after answering keeps onResume from sending a second reply to the same
        // callback.
        uploadMessageL.onReceiveValue(results);
        uploadMessageL = null;
    }

    public void onResume() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (uploadMessageL != null) {
            uploadMessageL.onReceiveValue(null);
            uploadMessageL = null;
        }
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_new_customer_view, this);
    }

}

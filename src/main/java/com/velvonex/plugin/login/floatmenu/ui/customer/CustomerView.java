/*
 * Shows a customer-help web page inside the floating menu, or a network-error panel when no page
 * address is available. initView takes the URL of the first second-level item of the menu
 * manager's customer-service entry and passes it to setWebView. setWebView attaches the JavaScript
 * bridge, loads the page and installs a chrome client for file inputs. A page's file request is
 * held in uploadMessageL while an image chooser runs under REQUEST_SELECT_FILE. The request is
 * then answered from onActivityResult, or released with null in onResume.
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

public class CustomerView extends BaseRelativeLayout {

    /**
     * Any result whose request code differs from this value is ignored by onActivityResult.
     */
    public static final int REQUEST_SELECT_FILE = 10000;
    private CustomerWebView mCustomerWebView;
    private final Context mContext;
    private FloatMenuManager mFloatMenuManager;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending WebView file-chooser callback, set in onShowFileChooser and reset to null once
     * answered so each request gets one reply.
     */
    private ValueCallback<Uri[]> uploadMessageL;
    private LinearLayout mLlNetworkError;


    public CustomerView(Context context, CustomerServiceContainer customerServiceViewContainer,
                        FloatMenuManager floatMenuManager) {
        super(context);
        this.mContext = context;
        this.mFloatMenuManager = floatMenuManager;
        setLayoutParams(customerServiceViewContainer.getFillViewLayoutParams());
    }

    @Override
    public void initVariable() {
        mCustomerWebView = findViewById(R.id.wv_custom_chat);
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
     * Returns early when the manager or its customer-service entry is null, leaving the web view
     * visible with nothing loaded. With items [a, b] the page from a is loaded; with an empty list
     * the URL stays empty and setWebView shows the error panel.
     */
    private void getCustomerService() {
        showWebView();
        String customerHelpUrl = "";
        if (mFloatMenuManager == null) {
            return;
        }
        if (mFloatMenuManager.getCustomerService() == null) {
            return;
        }
        ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems =
                mFloatMenuManager.getCustomerService().getLevelTwoFloatMenuItems();

        showWebView();
        if (!levelTwoFloatMenuItems.isEmpty()) {
            customerHelpUrl = levelTwoFloatMenuItems.get(0).getUrl();
        }
        setWebView(customerHelpUrl);
    }

    private void showWebView() {
        mCustomerWebView.setVisibility(View.VISIBLE);
        mLlNetworkError.setVisibility(View.GONE);
    }

    private void showNetworkErrorView() {
        mCustomerWebView.setVisibility(View.GONE);
        mLlNetworkError.setVisibility(View.VISIBLE);
    }

    private void setWebView(String customerHelpUrl) {
        // The bridge is registered before any load so the page sees it on its first load; it is
        // added even when the URL is empty and the error panel shows.
        CustomerJsInterfaceImpl customerJsInterface = new CustomerJsInterfaceImpl(mContext,mFloatMenuManager);
        mCustomerWebView.addJavascriptInterface(customerJsInterface, CustomerJsInterfaceImpl.INTERFACE_NAME);
        if(customerHelpUrl.isEmpty()){
            showNetworkErrorView();
            return;
        }
        showWebView();
        Log.d("customerHelpUrl:" + customerHelpUrl);
        mCustomerWebView.loadUrl(customerHelpUrl);
        // Replaces the chrome client set in CustomerWebView; returning true tells WebView that
        // this code will deliver the result through filePathCallback.
        mCustomerWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageL = filePathCallback;
                openImageChooserActivity();
                return true;
            }
        });
        customerJsInterface.setWebView(mCustomerWebView);
    }

    public void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // mContext must be an Activity or this cast throws; the chooser result arrives at that
        // Activity's onActivityResult, not at this view.
        Activity activity = (Activity) mContext;
        activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null && uploadMessageL == null)
                return;
            // Null when the pick was cancelled or no intent came back; only the single-URI
            // callback uses it, since the array path reads the intent itself.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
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
                // A multi-select pick fills one slot per clip item, but a non-null data string
                // then replaces the array with one parsed URI; a cancel or a null intent delivers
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
        uploadMessageL.onReceiveValue(results);
        uploadMessageL = null;
    }

    /**
     * Answers any chooser callback still pending with null so the page's file input is released; a
     * callback already answered in onActivityResult is null here and skipped.
     */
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
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_customer_help_view, this);
    }

}

/*
 * Keeps one lazily created toaster. Each getInstance call stores the application context of the
 * context it is given, so toasts never hold an Activity.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static ToastUtil instance;
    private Context mContext;

    private ToastUtil() {
    }

    public static ToastUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtil();
        }
        // This is refreshed on every call, so the toast methods always use the context from the
        // latest getInstance.
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    public void showShortToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}

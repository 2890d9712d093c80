/*
 * A lazily created singleton that hands a payment URL to any app that handles ACTION_VIEW for it,
 * reports success to the session's listener, and closes the calling activity.
 */
package com.velvonex.plugin.pay.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.pay.api.PayPlugin;

public class PayUtil {

    static PayUtil payUtil;

    private PayUtil() {
    }

    public static PayUtil getInstance() {
        if (payUtil == null) {
            payUtil = new PayUtil();
        }
        return payUtil;
    }

    public void wechatPay(Activity context, String payUrl, final String velvonexOrderId) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(payUrl);
            intent.setData(uri);
            context.startActivity(intent);
            // Success is reported once the external app has been launched, not when payment
            // completes. If no app handles the URL, startActivity throws before this line, so no
            // success is reported and the activity stays open with a toast.
            PayPlugin.getInstance().getPayListener().onPaySuccess(velvonexOrderId);
            context.finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.getInstance(context).showLongToast("请先安装微信客户端");
        }
    }

}

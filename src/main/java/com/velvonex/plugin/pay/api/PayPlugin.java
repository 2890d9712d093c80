/*
 * Holds one process-wide payment session and opens the payment screen. pay stores the listener and
 * context, a User built from the id and token, the role and the order, then launches PayActivity.
 * The web bridge later reads these values back through getInstance and the getters. Each pay call
 * overwrites the previous session's fields. onResume checks a static flag that the bridge sets
 * after an order lookup; if it is set, onResume calls a dialog method in another module by
 * reflection and then clears the flag.
 */
package com.velvonex.plugin.pay.api;

import android.content.Context;
import android.content.Intent;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.pay.callback.PayListener;
import com.velvonex.plugin.pay.ui.PayActivity;
import com.velvonex.plugin.pay.webview.PayJsImpl;

import java.lang.reflect.Method;

public class PayPlugin {

    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static final PayPlugin mPayPlugin = new PayPlugin();

    private Context mContext;
    private Order mOrder;
    private Role mRole;
    private User mUser;
    private PayListener mPayListener;

    private PayPlugin() {
    }

    public void pay(Context context, String userId, String accessToken, Role role, Order order, PayListener payListener) {
        Log.d(this+ ":" +Thread.currentThread().getStackTrace()[2].getMethodName());
        mPayListener = payListener;
        mContext = context;
        mUser = new User();
        mUser.setUserId(userId);
        mUser.setAccessToken(accessToken);
        mRole = role;
        mOrder = order;
        // The fields are set before launching, because PayActivity's bridge reads them through
        // getInstance once the page calls in.
        jumpToPayActivity(context);
    }

    private void jumpToPayActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);
    }

    /**
     * 通过java的反射，调用登录模块的 VipTipsAction.showVipDialog
     */
    public void showVip() {
        try {
            Class<?> aClass = Class.forName("com.velvonex.plugin.login.api.VipTipsAction");
            // The lookup is by name, so there is no compile-time link to that class. A missing
            // class or method, or an exception thrown inside it, lands in the catch and is only
            // printed.
            Method showVipDialog = aClass.getMethod("showVipDialog", Context.class, Role.class);
            // The receiver is null because the method is invoked as static; the role comes from
            // the current session.
            showVipDialog.invoke(null, mContext, PayPlugin.getInstance().getRole());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume(){
        // The flag is checked and cleared together, so the dialog shows once per flagged order
        // lookup rather than on every resume.
        if (PayJsImpl.isPayFinish) {
            PayPlugin.getInstance().showVip();
            PayJsImpl.isPayFinish = false;
        }
    }

    public static PayPlugin getInstance() {
        return mPayPlugin;
    }

    public Order getOrder() {
        return mOrder;
    }


    public PayListener getPayListener() {
        return mPayListener;
    }

    public Role getRole() {
        return mRole;
    }

    public User getUser() {
        return mUser;
    }
}

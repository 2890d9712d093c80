package com.velvonex.plugin.pay.callback;

/**
 * Results of the pay plugin.
 */
public interface PayListener {

    void onWalletPaySuccess(String orderId);

    void onPaySuccess(String orderId);

    void onPayFail(int code, String msg);
}

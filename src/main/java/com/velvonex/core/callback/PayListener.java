package com.velvonex.core.callback;

/**
 * Result of a payment.
 */
public interface PayListener {
    void paySuccess(String orderId);

    void payFail();
}

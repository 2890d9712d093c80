/*
 * Keeps a single, lazily created reporter. When an order is paid, it passes the order to
 * HttpHelperUtils.reportOrder and only logs the result. The shown code does not retry a failed
 * report or pass its outcome back to the caller.
 */
package com.velvonex.core.order;

import android.content.Context;

import com.velvonex.base.bean.Order;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;

/**
 * Reports paid orders to the SDK server.
 */
public class OrderAction {

    private static OrderAction sInstance;

    private OrderAction() {
    }

    public static OrderAction getInstance() {
        if (sInstance == null) {
            sInstance = new OrderAction();
        }
        return sInstance;
    }

    /**
     * The order has been paid: tell the server.
     */
    public void onPaySuccess(Context context, Order order) {
        // The call returns right away; the report's outcome arrives later in onFinished.
        HttpHelperUtils.reportOrder(context, order, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                // The result, whether success or failure, is only written to the debug log.
                Log.d("OrderAction reportOrder: " + result);
            }
        });
    }
}

package com.velvonex.plugin.pay.webview;

interface PayJsInterface {

    /**
     * 发送消息
     *
     * @param message 消息体数据
     */
    void postMessage(String message);

    /**
     * 通知支付结果
     * @param orderInfo 订单信息
     */
    void notifyPayResult(String orderInfo);

    /**
     * 获取用户信息
     */
    String getUser();

    /**
     * 获取订单信息
     */
    String getOrderInfo();

    void onEvent();

    /**
     * 外界触发 关闭Activity的动作
     */
    void callExit();
}

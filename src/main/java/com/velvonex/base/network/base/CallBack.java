package com.velvonex.base.network.base;

/**
 * Raw result of an {@link HttpRequest}, delivered on the main thread.
 */
public interface CallBack {
    void onSuccess(ResponseSuccess result);

    void onFail(ResponseFailure result);
}

package com.velvonex.base.network;

/**
 * Result of one SDK server call, delivered on the main thread.
 */
public interface HttpCallBack<T> {
    void onFinished(ResponseResult<T> responseResult);
}

package com.velvonex.core.callback;

/**
 * Generic result of a channel call.
 */
public interface CallBackListener<T> {
    void onSuccess(T t);

    void onFailure(int code, String msg);
}

package com.velvonex.core.callback;

/**
 * Result of the SDK init.
 */
public interface InitListener {
    void initSuccess();

    void initFail(int code, String msg);
}

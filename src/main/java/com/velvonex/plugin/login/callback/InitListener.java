package com.velvonex.plugin.login.callback;

/**
 * Result of the login plugin's init.
 */
public interface InitListener {

    void initSuccess();

    void initFail(int code, String msg);
}

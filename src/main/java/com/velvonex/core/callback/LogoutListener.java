package com.velvonex.core.callback;

/**
 * Result of a logout.
 */
public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutFail();
}

package com.velvonex.plugin.login.callback;

/**
 * Result of a logout, from the game's call or from the float menu.
 */
public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutFail();
}

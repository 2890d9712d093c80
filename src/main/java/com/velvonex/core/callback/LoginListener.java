package com.velvonex.core.callback;

/**
 * Result of a login: the session id the game server checks.
 */
public interface LoginListener {
    void onLoginSuccess(String sessionId);

    void onLoginFail(int code, String msg);
}

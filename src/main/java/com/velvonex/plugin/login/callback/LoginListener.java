package com.velvonex.plugin.login.callback;

/**
 * Results of the login plugin's login and register flows.
 */
public interface LoginListener {

    /**
     * @param authorizeCode the authorize code the server returned for the logged-in user
     */
    void onLoginSuccess(String authorizeCode);

    void onLoginFail(int code, String msg);

    void onRegisterSuccess();

    void onRegisterFail();
}

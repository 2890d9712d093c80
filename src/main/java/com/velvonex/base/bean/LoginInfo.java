package com.velvonex.base.bean;

/**
 * Result of a channel login: the authorize code the game sends to its server.
 */
public class LoginInfo {

    /** authorize code (the session id for the game) */
    private String authorizeCode;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }
}

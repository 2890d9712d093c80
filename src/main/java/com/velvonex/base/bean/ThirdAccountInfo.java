/*
 * Plain pair of account name and password strings with a getter and setter each; no check or
 * encoding is applied, so each value is kept as given.
 */
package com.velvonex.base.bean;

/**
 * A third-party account stored locally (AccountDao).
 */
public class ThirdAccountInfo {

    /** account name */
    private String userName;
    /** password */
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

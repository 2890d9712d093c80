package com.velvonex.base.bean;

/**
 * The ids the game server hands back after login (extraAPI 103).
 */
public class UserInfo {

    /** user id */
    private String userId;
    /** access token */
    private String accessToken;
    /** unique id */
    private String uniqueId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}

package com.game.sdk.domain;

/**
 * The platform account of the current session, or one entry of the login history.
 */
public class YxfUserInfo {
    public String username;
    public String mobile;
    public Long date;
    private String token;
    private String CPToken;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCPToken() {
        return CPToken;
    }

    public void setCPToken(String CPToken) {
        this.CPToken = CPToken;
    }
}

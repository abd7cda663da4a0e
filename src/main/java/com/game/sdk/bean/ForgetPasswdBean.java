/*
 * Holds the result of a password recovery lookup as plain fields, filled through setters and read
 * through getters. code and message carry the status of the lookup, and email, mobile, username
 * and userid describe the account that was found.
 */
package com.game.sdk.bean;

/**
 * Account found by the password recovery lookup (ResultCode.ForGetJson).
 */
public class ForgetPasswdBean {
    /**
     * Status of the lookup. Nothing in this class checks it, so read getCode before trusting the
     * account fields.
     */
    private int code;
    private String email;
    private String userid;
    private String mobile;
    private String username;
    private String message;
    private String popupWindow;
    private int popupWindowType;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPopupWindow(String popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void setPopupWindowType(int popupWindowType) {
        this.popupWindowType = popupWindowType;
    }
}

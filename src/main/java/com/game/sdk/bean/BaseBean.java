package com.game.sdk.bean;

/**
 * Common answer fields: code (0 = success) and message.
 */
public class BaseBean {
    public int code;
    public String message;

    public BaseBean(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

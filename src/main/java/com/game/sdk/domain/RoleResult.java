package com.game.sdk.domain;

/**
 * Answer to a role report: the report type and the server's code and message.
 */
public class RoleResult {
    public int type;
    public int code;
    public String message;

    public RoleResult(int type, int code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "type=" + type + ", code=" + code + ", message=" + message;
    }
}

package com.game.sdk.domain;

/**
 * The role report result as handed to an onRoleListener.
 */
public class RolecallBack extends RoleResult {
    public RolecallBack(int type, int code, String message) {
        super(type, code, message);
    }
}

/*
 * Role report outcome: onSuccess for server code 0, onError otherwise.
 */
package com.game.sdk.domain;

public interface onRoleListener {
    void onSuccess(RolecallBack rolecallBack);

    void onError(RolecallBack rolecallBack);
}

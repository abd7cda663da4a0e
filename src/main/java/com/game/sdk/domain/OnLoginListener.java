/*
 * Game-side login listener: loginSuccess gets the session result, and loginError gets the failure.
 */
package com.game.sdk.domain;

public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg errorMsg);
}

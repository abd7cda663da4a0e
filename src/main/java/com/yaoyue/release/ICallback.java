package com.yaoyue.release;

import com.yaoyue.release.model.UserInfoModel;

/**
 * What the release layer tells the game. onError codes: 1 init, 2 login, 3 pay, 4 create role,
 * 5 role update.
 */
public interface ICallback {
    void initSuccess();

    void loginSuccess(UserInfoModel userInfo);

    void logoutSuccess();

    void paySuccess(String orderId);

    void createRoleSuccess();

    void setGameInfoSuccess(String loginTime);

    void exitSuccess();

    void onError(int errorCode, String msg);
}

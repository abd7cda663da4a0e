/*
 * Single-method callback that receives a NewPhoneLoginBean.
 */
package com.game.sdk.domain;

public interface NewPhoneLoginCallBack {
    void call(NewPhoneLoginBean newPhoneLoginBean);
}

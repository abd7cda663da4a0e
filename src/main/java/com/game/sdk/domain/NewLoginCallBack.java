/*
 * Single-method callback that receives a NewLoginBean.
 */
package com.game.sdk.domain;

public interface NewLoginCallBack {
    void call(NewLoginBean newLoginBean);
}

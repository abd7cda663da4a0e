/*
 * Generic result callback: a typed value on success, a message on failure.
 */
package com.game.sdk.domain;

public interface IBaseCallBack<T> {
    void onSuccess(T t);

    void onFail(String message);
}

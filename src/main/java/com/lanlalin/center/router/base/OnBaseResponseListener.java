package com.lanlalin.center.router.base;

/** The answer of a module service's call (LoginHelper.login: the session token, or the failure). */
public interface OnBaseResponseListener<T> {
    void onSuccess(T data);

    void onError(int code, String message);
}

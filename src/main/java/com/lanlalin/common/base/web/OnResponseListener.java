package com.lanlalin.common.base.web;

/**
 * The answer of a web call: code 1 hands the reply's data to onSuccess, another code goes to onError,
 * a failed connection or an HTTP error to onServerError. Callbacks arrive on the main thread.
 */
public interface OnResponseListener<T> {
    void onSuccess(T data);

    void onError(int code, String message);

    void onServerError(int code);
}

package com.lanlalin.common.base.dao;

/** The answer of a local-database query. */
public interface OnDaoResponseListener<T> {
    void onSuccess(T data);

    void onError(int code, String message);
}

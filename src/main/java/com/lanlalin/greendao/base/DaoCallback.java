package com.lanlalin.greendao.base;

/** The answer of a write to the local database. */
public interface DaoCallback<T> {
    void onError(int code, String message);

    void onSuccess(T result);
}

package com.lanlalin.center.listener;

/** Told that something the user finished (a registration) succeeded. */
public interface ISuccessListener {
    void onSuccess();
}

package com.lanlalin.login.web;

import android.content.Context;

import com.lanlalin.center.entity.ChangePasswordForm;
import com.lanlalin.center.entity.SetPasswordForm;
import com.lanlalin.center.entity.account.AccountLoginClientRequest;
import com.lanlalin.common.base.web.OnResponseListener;
import com.lanlalin.greendao.entity.User;
import com.lanlalin.login.entity.AccountRecordResult;

import static com.lanlalin.center.web.WebClient.body;
import static com.lanlalin.center.web.WebClient.post;

/** The login module's password and record calls to the game server (protocol: center.web.WebClient). */
public final class LoginWebApi {
    private LoginWebApi() {
    }

    /**
     * Checks an account without a password before switching: "1" answers 1 for an account that only
     * this device can reach (no email, no bound platform), else 0; "2" answers its diamonds. 12001:
     * it has a password.
     */
    public static void paramCheck(Context context, String type, OnResponseListener<Long> listener) {
        post("/login/param/check", body("type", type), Long.class, listener);
    }

    /** Signs in by name or email and signed password; answers the user with a new session token. */
    public static void login(Context context, AccountLoginClientRequest request, OnResponseListener<User> listener) {
        post("/login/sign-in", request, User.class, listener);
    }

    public static void getAccountRecord(Context context, OnResponseListener<AccountRecordResult> listener) {
        post("/login/record", null, AccountRecordResult.class, listener);
    }

    public static void setPassword(Context context, SetPasswordForm form, OnResponseListener<?> listener) {
        post("/login/password/set", form, Object.class, listener);
    }

    public static void modifyPassword(Context context, ChangePasswordForm form, OnResponseListener<?> listener) {
        post("/login/password/modify", form, Object.class, listener);
    }
}

/*
 * Each wrapper names a server path and the class the reply's data parses into. The user is
 * identified by the X-User-Id header WebClient adds, so calls with no body carry the user only in
 * that header.
 */
package com.lanlalin.center.web;

import android.content.Context;

import com.lanlalin.center.entity.DressPreviewPic;
import com.lanlalin.center.entity.account.AccountSettingsResponse;
import com.lanlalin.center.entity.account.TsvToggleRequest;
import com.lanlalin.center.entity.account.TsvToggleResponse;
import com.lanlalin.common.base.web.OnResponseListener;
import com.lanlalin.greendao.entity.User;

import static com.lanlalin.center.web.WebClient.body;
import static com.lanlalin.center.web.WebClient.post;

/** The signed-in user's calls to the game server (protocol: {@link WebClient}). */
public final class UserApi {
    private UserApi() {
    }

    public static void loadDressPreviewPic(Context context, String id, String type, OnResponseListener<DressPreviewPic> listener) {
        // id and type are sent as given.
        post("/user/dress/preview", body("id", id, "type", type), DressPreviewPic.class, listener);
    }

    /** Reports this device as taken over; the server mails the account's owner at that address. */
    public static void safeCtrlReport(Context context, String deviceId, String email, OnResponseListener<?> listener) {
        post("/user/safe/report", body("deviceId", deviceId, "email", email), Object.class, listener);
    }

    public static void newPkgModifyPwd(Context context, String password, String retryPassword, long userId, OnResponseListener<Object> listener) {
        // Both fields are sent unchanged with no local comparison; a mismatch reply, code 1009,
        // gets its own text in UserOnError.
        post("/user/password/reset", body("password", password, "retryPassword", retryPassword, "userId", userId), Object.class, listener);
    }

    public static void updateUserInfo(Context context, OnResponseListener<User> listener) {
        // The reply's data parses straight into the greendao User entity.
        post("/user/info", null, User.class, listener);
    }

    public static void getAccountSetting(Context context, OnResponseListener<AccountSettingsResponse> listener) {
        post("/user/setting", null, AccountSettingsResponse.class, listener);
    }

    public static void toggleTsv(Context context, TsvToggleRequest request, OnResponseListener<TsvToggleResponse> listener) {
        // The request object is sent whole as the body.
        post("/user/tsv/toggle", request, TsvToggleResponse.class, listener);
    }
}

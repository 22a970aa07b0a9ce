package com.lanlalin.login.view.fragment.safety.email.model;

import android.content.Context;

import com.lanlalin.common.base.app.mvvm.BaseModel;
import com.lanlalin.common.base.web.OnResponseListener;

import static com.lanlalin.center.web.WebClient.body;
import static com.lanlalin.center.web.WebClient.post;

/** Retrieving a password by the account's email: the code is mailed there, then checked. */
public class EmailRetrievePasswordModel extends BaseModel {
    /** True when code is the last one mailed to that account's email. */
    public void verifyCode(Context context, long userId, String email, String code, OnResponseListener<Boolean> listener) {
        post("/email/retrieve/verify", body("userId", userId, "email", email, "code", code), Boolean.class, listener);
    }

    public void sendCode(Context context, long userId, String email, OnResponseListener<Object> listener) {
        post("/email/retrieve/code", body("userId", userId, "email", email), Object.class, listener);
    }
}

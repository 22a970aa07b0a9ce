package com.lanlalin.login.view.fragment.safety.email.model;

import android.content.Context;

import com.lanlalin.common.base.app.mvvm.BaseModel;
import com.lanlalin.common.base.web.OnResponseListener;

import static com.lanlalin.center.web.WebClient.body;
import static com.lanlalin.center.web.WebClient.post;

/** Asks the server to mail a sign-in code to the account with this email. */
public class EmailLoginModel extends BaseModel {
    public void login(Context context, String email, OnResponseListener<Object> listener) {
        post("/email/login/code", body("email", email), Object.class, listener);
    }
}

package com.lanlalin.login.view.fragment.safety.email.model;

import android.content.Context;

import com.lanlalin.common.base.app.mvvm.BaseModel;
import com.lanlalin.common.base.web.OnResponseListener;

import static com.lanlalin.center.web.WebClient.body;
import static com.lanlalin.center.web.WebClient.post;

/** Asks the server to mail a registration code to an email no account uses yet. */
public class EmailRegisterModel extends BaseModel {
    public void register(Context context, String email, OnResponseListener<Object> listener) {
        post("/email/register/code", body("email", email), Object.class, listener);
    }
}

package com.lanlalin.login.view.fragment.safety.email.model;

import android.content.Context;

import com.lanlalin.center.entity.account.EmailBindCheckResponse;
import com.lanlalin.common.base.app.mvvm.BaseModel;
import com.lanlalin.common.base.web.OnResponseListener;

import static com.lanlalin.center.web.WebClient.post;

/** The signed-in account's email: the bind check and the code to unbind it. */
public class EmailModel extends BaseModel {
    public void checkEmailBindType(Context context, OnResponseListener<EmailBindCheckResponse> listener) {
        post("/email/bind/check", null, EmailBindCheckResponse.class, listener);
    }

    /** Mails a code to the bound email. Callers pass listeners of Any and Any?. */
    public void sendUnbindCode(Context context, OnResponseListener<?> listener) {
        post("/email/unbind/code", null, Object.class, listener);
    }
}

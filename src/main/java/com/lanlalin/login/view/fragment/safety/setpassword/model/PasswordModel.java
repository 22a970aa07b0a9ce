package com.lanlalin.login.view.fragment.safety.setpassword.model;

import android.content.Context;

import com.lanlalin.center.entity.account.CheckChangePasswordTypeResponse;
import com.lanlalin.common.base.app.mvvm.BaseModel;
import com.lanlalin.common.base.web.OnResponseListener;

import static com.lanlalin.center.web.WebClient.post;

/** Asks the server how a password change of the signed-in account must be verified. */
public class PasswordModel extends BaseModel {
    public void checkChangePasswordType(Context context, OnResponseListener<CheckChangePasswordTypeResponse> listener) {
        post("/user/password/type", null, CheckChangePasswordTypeResponse.class, listener);
    }
}

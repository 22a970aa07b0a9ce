package com.lanlalin.login.view.activity.login;

import android.app.Activity;
import android.content.Context;

import com.lanlalin.center.AccountManager;
import com.lanlalin.center.entity.AccountCenter;
import com.lanlalin.center.entity.account.AccountLoginClientRequest;
import com.lanlalin.center.router.base.OnBaseResponseListener;
import com.lanlalin.center.web.UserOnError;
import com.lanlalin.common.base.web.OnResponseListener;
import com.lanlalin.greendao.entity.User;
import com.lanlalin.login.LoginService;
import com.lanlalin.login.helper.AccountDbHelper;
import com.lanlalin.login.web.LoginWebApi;

/** Signing in and out. */
public final class LoginHelper {
    private LoginHelper() {
    }

    /**
     * Signs in with the server; on success the user becomes the signed-in account, is stored on this
     * device, and response gets its session token; a switch-account sign-in then closes context.
     */
    public static void login(Activity context, AccountLoginClientRequest request, OnBaseResponseListener<String> response, boolean isSwitchAccount) {
        LoginWebApi.login(context, request, new OnResponseListener<User>() {
            @Override
            public void onSuccess(User user) {
                AccountManager.getInstance().onUpdateAcount(context, user);
                AccountCenter.newInstance().hasPassword.set(true);
                AccountCenter.putAccountInfo();
                AccountDbHelper.instance.saveUser(context.getPackageName(), user.token, user, request.password);
                response.onSuccess(user.token);
                if (isSwitchAccount) context.finish();
            }

            @Override
            public void onError(int code, String message) {
                response.onError(code, message);
            }

            @Override
            public void onServerError(int code) {
                response.onError(code, UserOnError.getErrorText(context, code));
            }
        });
    }

    /**
     * After a password change: signs userId out if it is the signed-in account and opens the login
     * screen; with isCnVas an Activity context is closed too.
     */
    public static void logoutOnModifyPwd(Context context, long userId, boolean isCnVas) {
        AccountCenter account = AccountCenter.newInstance();
        if (account.userId.get() == userId) {
            account.userId.set(0L);
            account.hasPassword.set(false);
            account.email.set("");
            AccountCenter.putAccountInfo();
        }
        new LoginService().forceReLogin(context);
        if (isCnVas && context instanceof Activity) ((Activity) context).finish();
    }
}

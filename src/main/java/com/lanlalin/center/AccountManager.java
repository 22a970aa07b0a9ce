package com.lanlalin.center;

import android.content.Context;

import com.lanlalin.center.entity.AccountCenter;
import com.lanlalin.greendao.entity.User;

/** Keeps the signed-in account (AccountCenter) in step with what the server says of the user. */
public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** Takes the user's id and email into AccountCenter and saves it. */
    public void onUpdateAcount(Context context, User user) {
        AccountCenter account = AccountCenter.newInstance();
        account.userId.set(user.id);
        account.email.set(user.email == null ? "" : user.email);
        AccountCenter.putAccountInfo();
    }
}

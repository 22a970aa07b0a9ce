package com.lanlalin.login.cache;

import com.lanlalin.greendao.entity.login.UserRecord;
import com.lanlalin.login.helper.AccountDbHelper;

import java.util.List;

/** The accounts signed in on this device, read from the account store. */
public final class AccountCache {
    private static final AccountCache INSTANCE = new AccountCache();

    public interface Callback {
        void onLoaded(List<UserRecord> accounts);
    }

    public static AccountCache getInstance() {
        return INSTANCE;
    }

    /** Hands the stored accounts to callback before returning. */
    public void loadAccounts(Callback callback) {
        callback.onLoaded(AccountDbHelper.instance.getUsers());
    }
}

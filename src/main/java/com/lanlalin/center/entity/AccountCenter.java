/*
 * Keeps one account object in memory and mirrors it to a private preferences file. newInstance
 * builds it under the class lock and restores it once, and putAccountInfo writes every field back
 * with apply. restore and putAccountInfo must agree on keys and encodings; tpUserCanSetEmailPwd is
 * the one field stored as text so that its unknown state survives.
 */
package com.lanlalin.center.entity;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.databinding.ObservableField;

import com.lanlalin.common.base.app.BaseApplication;

/**
 * The signed-in account, one per app. The first newInstance() restores it from what the last
 * putAccountInfo() saved (SharedPreferences "account_center"); setting a field changes only
 * memory until putAccountInfo() is called.
 */
public final class AccountCenter {
    /**
     * Set once by newInstance and then returned by every later call.
     */
    private static AccountCenter instance;

    public String accountType = "";
    /**
     * May be null; it is saved and restored as null.
     */
    public String garenaOpenId;
    public final ObservableField<Long> userId = new ObservableField<>(0L);
    public final ObservableField<Boolean> hasPassword = new ObservableField<>(false);
    public final ObservableField<String> email = new ObservableField<>("");
    /** null while the server has not said. */
    public final ObservableField<Boolean> tpUserCanSetEmailPwd = new ObservableField<>();
    public final ObservableField<Long> golds = new ObservableField<>(0L);
    public final ObservableField<Long> diamonds = new ObservableField<>(0L);
    public final ObservableField<Long> gDiamonds = new ObservableField<>(0L);

    private AccountCenter() {
    }

    /**
     * synchronized so that two first calls cannot each build and restore their own instance.
     */
    public static synchronized AccountCenter newInstance() {
        if (instance == null) {
            instance = new AccountCenter();
            // Restored before the instance is returned, so callers never see it in its blank
            // state.
            instance.restore(prefs());
        }
        return instance;
    }

    public static void putAccountInfo() {
        AccountCenter a = newInstance();
        // Null counters are stored as 0 and a null hasPassword as false. tpUserCanSetEmailPwd goes
        // through String.valueOf as "true", "false" or "null". apply writes asynchronously and
        // reports no failure.
        prefs().edit()
                .putString("accountType", a.accountType)
                .putString("garenaOpenId", a.garenaOpenId)
                .putLong("userId", orZero(a.userId.get()))
                .putBoolean("hasPassword", Boolean.TRUE.equals(a.hasPassword.get()))
                .putString("email", a.email.get())
                .putString("tpUserCanSetEmailPwd", String.valueOf(a.tpUserCanSetEmailPwd.get()))
                .putLong("golds", orZero(a.golds.get()))
                .putLong("diamonds", orZero(a.diamonds.get()))
                .putLong("gDiamonds", orZero(a.gDiamonds.get()))
                .apply();
    }

    private void restore(SharedPreferences p) {
        accountType = p.getString("accountType", "");
        garenaOpenId = p.getString("garenaOpenId", null);
        userId.set(p.getLong("userId", 0L));
        hasPassword.set(p.getBoolean("hasPassword", false));
        email.set(p.getString("email", ""));
        // The default "null" keeps a never-saved value unknown. "true" becomes true, and any other
        // text becomes false through Boolean.valueOf.
        String canSet = p.getString("tpUserCanSetEmailPwd", "null");
        tpUserCanSetEmailPwd.set("null".equals(canSet) ? null : Boolean.valueOf(canSet));
        golds.set(p.getLong("golds", 0L));
        diamonds.set(p.getLong("diamonds", 0L));
        gDiamonds.set(p.getLong("gDiamonds", 0L));
    }

    private static long orZero(Long value) {
        return value == null ? 0L : value;
    }

    private static SharedPreferences prefs() {
        // Fetched on each call from the application context; MODE_PRIVATE keeps the file to this
        // app.
        return BaseApplication.getContext().getSharedPreferences("account_center", Context.MODE_PRIVATE);
    }
}

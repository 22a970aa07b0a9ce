package com.lanlalin.login.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lanlalin.center.entity.AccountCenter;
import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.greendao.base.DaoCallback;
import com.lanlalin.greendao.entity.User;
import com.lanlalin.greendao.entity.login.UserRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The account store on this device (SQLite "account.db"): the accounts signed in here
 * (user_record, one row per user id) and each user's search records (search_record).
 */
public final class AccountDbHelper {
    public static final AccountDbHelper instance = new AccountDbHelper();

    private static final String USER_COLUMNS = "user_id, app, access_token, name, nick_name, email, open_id, cell_phone, vendor, has_password";

    private SQLiteOpenHelper helper;
    private Context helperContext;

    private AccountDbHelper() {
    }

    public void insertSearchRecords(String userId, List<String> data) {
        for (String keyword : data) {
            exec("INSERT INTO search_record (user_id, keyword) VALUES (?, ?)", userId, keyword);
        }
    }

    /** The user's records in the order they were inserted; empty if none. */
    public List<String> getSearchRecords(String userId) {
        List<String> keywords = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT keyword FROM search_record WHERE user_id = ? ORDER BY rowid", new String[]{userId})) {
            while (c.moveToNext()) keywords.add(c.getString(0));
        }
        return keywords;
    }

    public void deleteSearchRecords(String userId) {
        exec("DELETE FROM search_record WHERE user_id = ?", userId);
    }

    /** Stores the user (replacing its row); it has a password when password is not empty. */
    public void saveUser(String mApp, String accessToken, User user, String password) {
        exec("INSERT OR REPLACE INTO user_record (user_id, app, access_token, name, nick_name, email, has_password) VALUES (?, ?, ?, ?, ?, ?, ?)",
                user.id, mApp, accessToken, user.name, user.nickName, user.email, password == null || password.isEmpty() ? 0 : 1);
    }

    /** Updates the stored user's names and email; a user not stored yet is saved when saveIfMissing. */
    public void updateUser(User user, boolean saveIfMissing) {
        int changed = exec("UPDATE user_record SET name = ?, nick_name = ?, email = ? WHERE user_id = ?", user.name, user.nickName, user.email, user.id);
        if (changed == 0 && saveIfMissing) saveUser(null, user.token, user, "");
    }

    /** After a password was set or changed: the user's new open id and token, and it has a password. */
    public void updatePassword(String openId, String userId, String accessToken) {
        exec("UPDATE user_record SET open_id = ?, access_token = ?, has_password = 1 WHERE user_id = ?", openId, accessToken, userId);
    }

    /** The signed-in user's phone number and the vendor it was bound through. */
    public void updateAccount(String cellPhone, String vendor) {
        exec("UPDATE user_record SET cell_phone = ?, vendor = ? WHERE user_id = ?", cellPhone, vendor, AccountCenter.newInstance().userId.get());
    }

    /** The stored user, or null. */
    public UserRecord findByUserId(String userId) {
        List<UserRecord> users = users("SELECT " + USER_COLUMNS + " FROM user_record WHERE user_id = ?", userId);
        return users.isEmpty() ? null : users.get(0);
    }

    /** Every stored user, in the order they were first stored. */
    public List<UserRecord> getUsers() {
        return users("SELECT " + USER_COLUMNS + " FROM user_record ORDER BY rowid");
    }

    /** Marks the user as having no password: onSuccess(1), or onError(-1, ...) when it is not stored. */
    public void clearUserPassword(String userId, DaoCallback<Object> callback) {
        int changed = exec("UPDATE user_record SET has_password = 0 WHERE user_id = ?", userId);
        if (changed == 0) {
            callback.onError(-1, "no stored user " + userId);
        } else {
            callback.onSuccess(changed);
        }
    }

    private List<UserRecord> users(String sql, String... args) {
        List<UserRecord> users = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                UserRecord u = new UserRecord();
                u.userId = c.getString(0);
                u.app = c.getString(1);
                u.accessToken = c.getString(2);
                u.name = c.getString(3);
                u.nickName = c.getString(4);
                u.email = c.getString(5);
                u.openId = c.getString(6);
                u.cellPhone = c.getString(7);
                u.vendor = c.getString(8);
                u.hasPassword = c.getInt(9) == 1;
                users.add(u);
            }
        }
        return users;
    }

    /** Runs one statement with its values bound as parameters; returns the rows it changed. */
    private int exec(String sql, Object... args) {
        SQLiteStatement statement = db().compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) statement.bindNull(i + 1);
            else statement.bindString(i + 1, String.valueOf(args[i]));
        }
        return statement.executeUpdateDelete();
    }

    /** The database of the running Application (a new one when the Application changes). */
    private synchronized SQLiteDatabase db() {
        Context context = BaseApplication.getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) helper.close();
            helperContext = context;
            helper = new SQLiteOpenHelper(context, "account.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE user_record (user_id TEXT PRIMARY KEY, app TEXT, access_token TEXT, name TEXT,"
                            + " nick_name TEXT, email TEXT, open_id TEXT, cell_phone TEXT, vendor TEXT, has_password INTEGER)");
                    db.execSQL("CREATE TABLE search_record (user_id TEXT, keyword TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}

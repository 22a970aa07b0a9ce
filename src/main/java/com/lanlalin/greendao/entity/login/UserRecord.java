package com.lanlalin.greendao.entity.login;

/** An account signed in on this device, as the account store (AccountDbHelper) keeps it. */
public class UserRecord {
    public String userId, app, accessToken, name, nickName, email, openId, cellPhone, vendor;
    public boolean hasPassword;
}

package com.lanlalin.center.entity.account;

/** A sign-in: the account's name or email and its password as the client signs it. */
public class AccountLoginClientRequest {
    public String account;
    public String password;

    public AccountLoginClientRequest(String account, String password) {
        this.account = account;
        this.password = password;
    }
}

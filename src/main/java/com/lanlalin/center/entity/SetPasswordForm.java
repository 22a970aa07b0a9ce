package com.lanlalin.center.entity;

import java.io.Serializable;

/** A first password, with the account name to set along with it (null keeps the name), as the client signs it. */
public class SetPasswordForm implements Serializable {
    public String account;
    public String password;

    public SetPasswordForm(String account, String password) {
        this.account = account;
        this.password = password;
    }
}

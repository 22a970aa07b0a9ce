package com.lanlalin.center.entity;

/** An appeal for an account: what the user wrote and where to answer. */
public class UserNewAppealRequest {
    public final String account;
    public final String desc;
    public final String email;
    public final Long userId;

    public UserNewAppealRequest(String account, String desc, String email, Long userId) {
        this.account = account;
        this.desc = desc;
        this.email = email;
        this.userId = userId;
    }
}

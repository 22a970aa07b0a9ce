package com.lanlalin.center.entity.account;

/** The account's settings; tsv is "1" while two-step verification is on. */
public class AccountSettingsResponse {
    public String tsv;
}

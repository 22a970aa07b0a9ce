package com.lanlalin.center.entity.account;

/** A platform account bound to this one, with its id there. */
public class ThirdPartyAccountResponse {
    public String platform;
    public Long id;
}

package com.lanlalin.center.entity.account;

/** How a password change is verified: -1 account restricted, 1 two-step, 3 by email, 4 without email. */
public class CheckChangePasswordTypeResponse {
    public int verifyType;
}

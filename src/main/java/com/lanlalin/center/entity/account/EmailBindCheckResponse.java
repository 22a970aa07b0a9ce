package com.lanlalin.center.entity.account;

/** Whether binding an email needs a verification first: 1 yes, 0 no, -1 account restricted. */
public class EmailBindCheckResponse {
    public int verifyType;
}

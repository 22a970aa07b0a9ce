package com.lanlalin.center.entity.account;

/** Turns two-step verification over; authCode (signed) proves the user verified first. */
public class TsvToggleRequest {
    public String platform;
    public String authCode;
    public long userId;
}

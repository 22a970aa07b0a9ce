package com.lanlalin.center.entity;

/** Seconds left before the account may appeal again (0: it may). */
public class NewUserAppealStatusResponse {
    public int countDown;
}

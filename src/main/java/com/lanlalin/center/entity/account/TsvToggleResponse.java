package com.lanlalin.center.entity.account;

/** success, or the verification the toggle needs first (verifyType above 0). */
public class TsvToggleResponse {
    public boolean success;
    public int verifyType;
}

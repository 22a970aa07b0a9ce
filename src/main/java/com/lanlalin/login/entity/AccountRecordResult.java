/*
 * Holds the app type and login time of an account's last sign-in as two strings; ReloginTipDialog
 * puts both into its message.
 */
package com.lanlalin.login.entity;

/** Where and when the account last signed in. */
public class AccountRecordResult {
    private String appType;
    private String loginTime;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}

package com.lanlalin.center.entity;

/** A password change: the old and the new password, both as the client signs them. */
public class ChangePasswordForm {
    public String oldPassword;
    public String newPassword;

    public ChangePasswordForm(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}

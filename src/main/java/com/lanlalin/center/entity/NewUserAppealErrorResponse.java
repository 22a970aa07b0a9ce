package com.lanlalin.center.entity;

/** The account the server turned away, handed to the appeal dialog as JSON: its name and user id. */
public class NewUserAppealErrorResponse {
    public String account;
    public Long userId;
}

package com.lanlalin.center.entity;

/** The code that lets the verified action go ahead. */
public class ThirdPlatformAuthResponse {
    public String authCode;
}

package com.lanlalin.center.entity;

/** Proves an action with a code from a platform (for "email": the code mailed to that address, signed). */
public class ThirdPlatformAuthRequest {
    public final String email;
    public final String actionType;
    public final String platform;
    public final String code;

    public ThirdPlatformAuthRequest(String email, String actionType, String platform, String code) {
        this.email = email;
        this.actionType = actionType;
        this.platform = platform;
        this.code = code;
    }
}

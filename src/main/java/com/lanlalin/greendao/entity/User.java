package com.lanlalin.greendao.entity;

/** The signed-in user as the server returns it. */
public class User {
    public Long id;
    public String name;
    public String nickName;
    public String email;
    public String token;
}

package com.lanlalin.login;

/** The login service as the login screens create it; all it does is BaseLoginService's. */
public class LoginService extends BaseLoginService {
}

package com.lanlalin.center.router.moduleApplication;

/**
 * The game server's base URL, a setting: what {@link #setBaseUrl} set, else the system property
 * "lanlalin.server.url", else this machine on {@link #DEFAULT_PORT}. The account pages are built on it.
 */
public class BaseModuleApp {
    public static final int DEFAULT_PORT = 8787;
    private static volatile String baseUrl;

    public static String getBaseUrl() {
        String url = baseUrl;
        return url != null ? url : System.getProperty("lanlalin.server.url", "http://127.0.0.1:" + DEFAULT_PORT);
    }

    /** Points the clients at a server; null goes back to the property or the default. */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getAccountAppealUrl() {
        return getBaseUrl() + "/account/appeal";
    }

    /** Ends where the caller appends the language. */
    public static String getAccountExchangeUrl() {
        return getBaseUrl() + "/account/exchange?lang=";
    }

    public static String getAccountFaqUrl() {
        return getBaseUrl() + "/account/faq";
    }
}

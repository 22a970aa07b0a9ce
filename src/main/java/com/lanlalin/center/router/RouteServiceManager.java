package com.lanlalin.center.router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The module services by route path ("/abtest/service" ...), registered when the app starts. */
public final class RouteServiceManager {
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    private RouteServiceManager() {
    }

    public static void register(String path, Object service) {
        SERVICES.put(path, service);
    }

    /** The service registered under path, or null. */
    public static Object provide(String path) {
        return SERVICES.get(path);
    }
}

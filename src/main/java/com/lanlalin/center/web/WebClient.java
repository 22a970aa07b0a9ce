package com.lanlalin.center.web;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlalin.center.entity.AccountCenter;
import com.lanlalin.center.router.moduleApplication.BaseModuleApp;
import com.lanlalin.common.base.web.OnResponseListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One call of the game server's protocol: the body as JSON is POSTed to the base URL plus a path off
 * the main thread, with the signed-in user's id in the X-User-Id header. The reply {code, message,
 * data} reaches the listener on the main thread: code 1 gives onSuccess(data parsed as the type),
 * another code onError(code, message), a failed connection or an HTTP error onServerError(the HTTP
 * status, or -1).
 */
public final class WebClient {
    private static final Gson GSON = new Gson();
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "web-call");
        thread.setDaemon(true);
        return thread;
    });

    private WebClient() {
    }

    /** Calls sent whose callback has not run yet. */
    public static int pending() {
        return PENDING.get();
    }

    /** A JSON object from name/value pairs: body("email", email, "userId", id). */
    public static Map<String, Object> body(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static void post(String path, Object body, Type type, OnResponseListener<?> listener) {
        OnResponseListener<Object> answer = (OnResponseListener<Object>) listener;
        String url = BaseModuleApp.getBaseUrl() + path;
        String json = GSON.toJson(body != null ? body : body());
        Long userId = AccountCenter.newInstance().userId.get();
        PENDING.incrementAndGet();
        EXECUTOR.execute(() -> {
            Runnable callback = call(url, json, userId, type, answer);
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    callback.run();
                } finally {
                    PENDING.decrementAndGet();
                }
            });
        });
    }

    private static Runnable call(String url, String json, Long userId, Type type, OnResponseListener<Object> listener) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(20_000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (userId != null && userId != 0) {
                connection.setRequestProperty("X-User-Id", String.valueOf(userId));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return () -> listener.onServerError(status);
            }
            String text;
            try (InputStream in = connection.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
            int code = reply.get("code").getAsInt();
            JsonElement message = reply.get("message");
            String msg = message == null || message.isJsonNull() ? "" : message.getAsString();
            if (code != 1) {
                return () -> listener.onError(code, msg);
            }
            Object data = GSON.fromJson(reply.get("data"), type);
            return () -> listener.onSuccess(data);
        } catch (Exception e) {
            return () -> listener.onServerError(-1);
        }
    }
}

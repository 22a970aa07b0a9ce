/*
 * Stands in for the outside sign-in SDKs (Google Sign-In, Facebook Login) that the account-safety
 * page's Google and Facebook switches would start, which no registry here serves. It starts
 * nothing: it records each request ("google bind", "facebook unbind 300001" ...) where tests and
 * runs read them (requests/clear), and logs it.
 */
package com.lanlalin.stub.signin;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlatformSignIn {
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private PlatformSignIn() {
    }

    public static void start(Activity activity, String platform, String action) {
        REQUESTS.add(platform + " " + action);
        Log.i("PlatformSignIn", platform + " " + action + " from " + activity.getClass().getSimpleName());
    }

    public static List<String> requests() {
        return new ArrayList<>(REQUESTS);
    }

    public static void clear() {
        REQUESTS.clear();
    }
}

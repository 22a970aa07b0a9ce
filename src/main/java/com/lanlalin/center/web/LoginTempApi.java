/*
 * Each method names a path, builds the JSON body with body() or hands over a request object, and
 * gives the type Gson parses the reply's data into. WebClient.post makes the call and reaches the
 * listener on the main thread. A null body goes out as an empty JSON object.
 */
package com.lanlalin.center.web;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lanlalin.center.entity.NewUserAppealStatusResponse;
import com.lanlalin.center.entity.ThirdPlatformAuthRequest;
import com.lanlalin.center.entity.ThirdPlatformAuthResponse;
import com.lanlalin.center.entity.UserNewAppealRequest;
import com.lanlalin.center.entity.account.ThirdPartyAccountResponse;
import com.lanlalin.common.base.web.OnResponseListener;

import java.util.List;

import static com.lanlalin.center.web.WebClient.body;
import static com.lanlalin.center.web.WebClient.post;

/** Account calls to the game server around sign-in: names, appeals, regions, bound platforms (protocol: {@link WebClient}). */
public final class LoginTempApi {
    private LoginTempApi() {
    }

    public static void getRandomNickName(Context context, OnResponseListener<String> listener) {
        // The name arrives as a String in onSuccess.
        post("/login/nickname/random", null, String.class, listener);
    }

    public static void getAppealStatus(long userId, OnResponseListener<NewUserAppealStatusResponse> listener) {
        // userId goes in the body; WebClient adds its X-User-Id header only for a signed-in,
        // nonzero id.
        post("/login/appeal/status", body("userId", userId), NewUserAppealStatusResponse.class, listener);
    }

    public static void postAppealInfo(UserNewAppealRequest request, OnResponseListener<?> listener) {
        // No typed answer is read: data parses as a plain Object for onSuccess.
        post("/login/appeal", request, Object.class, listener);
    }

    /** The regions open instead of requestRegion. */
    public static void recommendList(Context context, String requestRegion, OnResponseListener<List<String>> listener) {
        // A TypeToken subclass keeps the List's element type, which a class literal cannot carry,
        // so Gson builds Strings.
        post("/login/region/recommend", body("requestRegion", requestRegion), new TypeToken<List<String>>() { }.getType(), listener);
    }

    /** True when the name is free. */
    public static void accountCheck(Context context, String username, String type, OnResponseListener<Boolean> listener) {
        // The name goes under the key account, and type is passed through as given.
        post("/login/account/check", body("account", username, "type", type), Boolean.class, listener);
    }

    public static void getBindThirdPlatformList(Context context, OnResponseListener<List<ThirdPartyAccountResponse>> listener) {
        post("/login/third-party/list", null, new TypeToken<List<ThirdPartyAccountResponse>>() { }.getType(), listener);
    }

    public static void thirdPlatformAuth(Context context, ThirdPlatformAuthRequest request, OnResponseListener<ThirdPlatformAuthResponse> listener) {
        post("/login/third-party/auth", request, ThirdPlatformAuthResponse.class, listener);
    }
}

/*
 * Stands in for Google Play billing's consume call (BillingClient.consumeAsync): it answers on the
 * main thread, as Play does, ITEM_NOT_OWNED (not paid) unless test code has marked the purchase
 * token paid; a paid token is consumed once. Tests read the tokens it was asked about.
 */
package com.lanlalin.stub.billing;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayBillingStub {
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    private static final List<String> ASKED = new CopyOnWriteArrayList<>();

    private PlayBillingStub() {
    }

    public static void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        ASKED.add(token);
        int code = PAID.remove(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        BillingResult result = BillingResult.newBuilder().setResponseCode(code).build();
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsumeResponse(result, token));
    }

    /** Test code only: the purchase with this token is paid for. */
    public static void setPaid(String token) {
        PAID.add(token);
    }

    /** The tokens asked to be consumed, in order. */
    public static List<String> asked() {
        return ASKED;
    }

    public static void reset() {
        PAID.clear();
        ASKED.clear();
    }
}

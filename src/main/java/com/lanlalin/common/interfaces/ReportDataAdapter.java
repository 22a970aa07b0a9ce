/*
 * Static pass-throughs that forward each analytics call to TCAgent with the same context and
 * arguments. The class keeps no state, so the calls need no particular order.
 */
package com.lanlalin.common.interfaces;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

/** The app's analytics events and errors, handed to TalkingData (TCAgent). */
public final class ReportDataAdapter {
    private ReportDataAdapter() {
    }

    public static void onEvent(Context context, String event) {
        TCAgent.onEvent(context, event);
    }

    public static void onEvent(Context context, String event, String label) {
        TCAgent.onEvent(context, event, label);
    }

    public static void onEvent(Context context, String event, Map<String, ?> params) {
        // Passes null as the third argument, between the event name and params.
        TCAgent.onEvent(context, event, null, params);
    }

    public static void onError(Context context, Throwable error) {
        TCAgent.onError(context, error);
    }
}

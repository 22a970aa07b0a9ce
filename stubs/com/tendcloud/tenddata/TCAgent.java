/*
 * Stand-in for TalkingData's analytics SDK (com.tendcloud.tenddata.TCAgent), which no registry here
 * serves. Instead of sending events to TalkingData it keeps each one in memory, where tests and runs
 * read them (getEvents/clear), and logs it under the tag "TCAgent".
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TCAgent {
    /** One recorded event: its name, label (null if none) and params (empty if none). */
    public static final class Event {
        public final String name;
        public final String label;
        public final Map<String, Object> params;

        Event(String name, String label, Map<String, Object> params) {
            this.name = name;
            this.label = label;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + (label == null ? "" : " [" + label + "]") + (params.isEmpty() ? "" : " " + params);
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private TCAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    @SuppressWarnings("unchecked")
    public static void onEvent(Context context, String eventId, String label, Map map) {
        Event event = new Event(eventId, label, map == null ? new HashMap<>() : new HashMap<String, Object>(map));
        EVENTS.add(event);
        Log.i("TCAgent", event.toString());
    }

    /** Recorded as an event named "error" whose label is the throwable. */
    public static void onError(Context context, Throwable error) {
        onEvent(context, "error", String.valueOf(error), null);
    }

    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void clear() {
        EVENTS.clear();
    }
}

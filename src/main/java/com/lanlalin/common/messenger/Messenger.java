package com.lanlalin.common.messenger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * App-wide messages under string tokens. A recipient registers an action for a token (and, to
 * receive an object, its class); sendNoMsg(token) and send(message, token) run the matching
 * actions at once, on the sender's thread, in registration order. unregister(recipient) drops all
 * of its actions; an action may unregister while a message is being delivered.
 */
public final class Messenger {
    private static final Messenger DEFAULT = new Messenger();

    private final List<Entry> entries = new CopyOnWriteArrayList<>();

    public static Messenger getDefault() {
        return DEFAULT;
    }

    public void registerByObject(Object recipient, String token, Action0 action) {
        entries.add(new Entry(recipient, token, null, action));
    }

    public <T> void registerByObject(Object recipient, String token, Class<T> clazz, Action1<T> action) {
        entries.add(new Entry(recipient, token, clazz, action));
    }

    /** Runs every action registered for token without a class. */
    public void sendNoMsg(String token) {
        for (Entry e : entries) {
            if (e.clazz == null && e.token.equals(token)) ((Action0) e.action).call();
        }
    }

    /** Runs every action registered for token with a class that message is an instance of. */
    @SuppressWarnings("unchecked")
    public <T> void send(T message, String token) {
        for (Entry e : entries) {
            if (e.clazz != null && e.token.equals(token) && (message == null || e.clazz.isInstance(message))) {
                ((Action1<Object>) e.action).call(message);
            }
        }
    }

    public void unregister(Object recipient) {
        entries.removeIf(e -> e.recipient == recipient);
    }

    private static final class Entry {
        final Object recipient;
        final String token;
        final Class<?> clazz;
        final Object action;

        Entry(Object recipient, String token, Class<?> clazz, Object action) {
            this.recipient = recipient;
            this.token = token;
            this.clazz = clazz;
            this.action = action;
        }
    }
}

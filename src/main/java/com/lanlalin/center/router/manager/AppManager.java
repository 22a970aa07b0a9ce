/*
 * Tracks the activity in front by registering lifecycle callbacks on the Application, and holds it
 * through a weak reference so a finished activity can still be garbage-collected. track must run
 * with the Application before getCurrentActivity can return anything. Each create, start or resume
 * replaces the held activity rather than stacking it. So once the held activity is destroyed, the
 * one beneath it is not restored until it is started or resumed again.
 */
package com.lanlalin.center.router.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Knows the activity the user is on, from the Application's activity callbacks. */
public final class AppManager {
    /**
     * Starts empty, so getCurrentActivity returns null until track is called and an activity comes
     * up.
     */
    private static WeakReference<Activity> current = new WeakReference<>(null);

    private AppManager() {
    }

    /** The most recently created, started or resumed activity that is not destroyed, or null. */
    public static Activity getCurrentActivity() {
        return current.get();
    }

    /**
     * Each call registers one more set of callbacks; a second call makes both sets write the same
     * activity.
     */
    public static void track(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the one held. For example, if A opens
                // B and A is destroyed while B is held, B stays current.
                if (current.get() == activity) current = new WeakReference<>(null);
            }
        });
    }
}

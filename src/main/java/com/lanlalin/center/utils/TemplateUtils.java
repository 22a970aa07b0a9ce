/*
 * Builds the Intent that TemplateActivity reads, putting the fragment's class name, title, icon
 * resource and argument Bundle under TemplateActivity's keys. The shorter startTemplate overloads
 * pass icon 0 and, where none are given, null arguments. The package-private intent builder is
 * shared with TemplateHelper, which starts the same screen for a result.
 */
package com.lanlalin.center.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanlalin.center.view.activity.TemplateActivity;
import com.lanlalin.common.base.app.BaseApplication;

/** Opens TemplateActivity showing a fragment class under a title (and icon), with the fragment's arguments. */
public final class TemplateUtils {
    private TemplateUtils() {
    }

    public static void startTemplate(Context context, Class<?> fragmentClass, String title) {
        startTemplate(context, fragmentClass, title, 0, null);
    }

    public static void startTemplate(Context context, Class<?> fragmentClass, String title, Bundle args) {
        startTemplate(context, fragmentClass, title, 0, args);
    }

    /** A null context opens it from the Application. */
    public static void startTemplate(Context context, Class<?> fragmentClass, String title, int iconRes, Bundle args) {
        Context from = context != null ? context : BaseApplication.getContext();
        Intent intent = intent(from, fragmentClass, title, iconRes, args);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an Activity, such as the Application fallback. An Activity context opens the screen
        // in its own task.
        if (!(from instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    static Intent intent(Context context, Class<?> fragmentClass, String title, int iconRes, Bundle args) {
        // The fragment is sent as its class name. A null args is stored as a null Bundle extra.
        return new Intent(context, TemplateActivity.class)
                .putExtra(TemplateActivity.FRAGMENT, fragmentClass.getName())
                .putExtra(TemplateActivity.TITLE, title)
                .putExtra(TemplateActivity.ICON, iconRes)
                .putExtra(TemplateActivity.ARGS, args);
    }
}

/*
 * Starts the template screen with icon 0 and no arguments. The result returns to the activity's
 * onActivityResult under requestCode.
 */
package com.lanlalin.center.utils;

import android.app.Activity;

/** TemplateUtils' screen, started for a result. */
public final class TemplateHelper {
    private TemplateHelper() {
    }

    public static void startTemplateForResult(Activity activity, Class<?> fragmentClass, String title, int requestCode) {
        activity.startActivityForResult(TemplateUtils.intent(activity, fragmentClass, title, 0, null), requestCode);
    }
}

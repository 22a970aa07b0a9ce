/*
 * Keeps one LoadingDialog in a process-wide singleton. hideLoadingDialog drops the reference, so
 * the next show builds a fresh dialog.
 */
package com.lanlalin.center.utils;

import android.content.Context;

import com.lanlalin.center.view.dialog.LoadingDialog;

/** The app's one loading dialog: showLoadingDialog shows it over context, hideLoadingDialog hides it. */
public final class DialogUtils {
    private static final DialogUtils INSTANCE = new DialogUtils();

    private LoadingDialog loadingDialog;

    public static DialogUtils newsInstant() {
        return INSTANCE;
    }

    public void showLoadingDialog(Context context) {
        // A null context is ignored, and a dialog already showing is left as it is. A dialog that
        // exists but is not showing gets replaced by a new one.
        if (context == null || (loadingDialog != null && loadingDialog.isShowing())) return;
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
        loadingDialog = null;
    }
}

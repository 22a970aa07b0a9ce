package com.lanlalin.center.web.error;

import android.content.Context;
import android.widget.Toast;

import com.lanlalin.center.web.UserOnError;

/** Shows a failed call (no connection, an HTTP status or a server code) as a toast with its text. */
public final class ServerOnError {
    private ServerOnError() {
    }

    public static void showOnServerError(Context context, int code) {
        Toast.makeText(context, UserOnError.getErrorText(context, code), Toast.LENGTH_SHORT).show();
    }
}

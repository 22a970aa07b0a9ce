/*
 * getErrorText checks in a fixed order. Zero or below means the network; next comes the table of
 * known server codes, then HTTP statuses 400 to 599 with the code in the text, and otherwise an
 * unknown-error text with the code. showErrorTip and ServerOnError both show its result as a short
 * toast.
 */
package com.lanlalin.center.web;

import android.content.Context;
import android.widget.Toast;

import com.lanlalin.center.R;

/** Tells the user what a code from the game server (or -1 / an HTTP status) means, as a toast. */
public final class UserOnError {
    /**
     * Each row is {server code, string resource}. The scan is linear, so a duplicated code would
     * use its first row.
     */
    private static final int[][] TEXTS = {
            {30, R.string.web_error_account_limited}, {101, R.string.web_error_name_taken},
            {1001, R.string.web_error_not_signed_in}, {1002, R.string.web_error_no_account},
            {1003, R.string.web_error_wrong_password}, {1004, R.string.web_error_email_not_bound},
            {1005, R.string.web_error_no_record}, {1006, R.string.web_error_email_used},
            {1007, R.string.web_error_wrong_code}, {1008, R.string.web_error_appeal_sent},
            {1009, R.string.web_error_password_mismatch}, {1013, R.string.web_error_name_invalid},
            {1018, R.string.web_error_region_locked}, {1019, R.string.web_error_region_unknown},
            {1031, R.string.web_error_same_password}, {5001, R.string.web_error_unknown_product},
            {5003, R.string.web_error_purchase_used}, {7020, R.string.web_error_name_banned},
            {12001, R.string.web_error_has_password},
    };

    private UserOnError() {
    }

    public static void showErrorTip(Context context, int code) {
        Toast.makeText(context, getErrorText(context, code), Toast.LENGTH_SHORT).show();
    }

    public static String getErrorText(Context context, int code) {
        // WebClient reports -1 when the connection or the reply fails.
        if (code <= 0) {
            return context.getString(R.string.web_error_network);
        }
        for (int[] text : TEXTS) {
            if (text[0] == code) {
                return context.getString(text[1]);
            }
        }
        // For example, 404 is in no row, so it gets the HTTP text, while 1003 matches a row first.
        if (code >= 400 && code < 600) {
            return context.getString(R.string.web_error_http, code);
        }
        return context.getString(R.string.web_error_unknown, code);
    }
}

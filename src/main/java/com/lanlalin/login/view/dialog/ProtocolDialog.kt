/*
 * An AlertDialog with the agreement title and text and one OK button. Its click handler does
 * nothing, so OK just closes the dialog.
 */
package com.lanlalin.login.view.dialog

import android.app.AlertDialog
import android.content.Context
import com.lanlalin.login.R

/** Shows the user agreement. */
class ProtocolDialog(context: Context) : AlertDialog(context) {
    init {
        setTitle(R.string.login_protocol_title)
        setMessage(context.getString(R.string.login_protocol_text))
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ -> }
    }
}

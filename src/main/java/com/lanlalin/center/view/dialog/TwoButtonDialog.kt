package com.lanlalin.center.view.dialog

import android.app.Activity
import android.app.AlertDialog
import androidx.annotation.StringRes
import rx.functions.Action0

/**
 * A message with two buttons: the left one (default "Cancel") runs the left listener, the right one
 * (default "OK") the listener; either closes the dialog.
 */
class TwoButtonDialog(activity: Activity) : AlertDialog(activity) {
    @StringRes private var leftText = android.R.string.cancel
    @StringRes private var rightText = android.R.string.ok
    private var leftListener: Action0? = null
    private var listener: Action0? = null

    fun setDetailText(text: String) = apply { setMessage(text) }

    fun setListener(listener: Action0) = apply { this.listener = listener }

    fun setLeftListener(listener: Action0) = apply { leftListener = listener }

    fun setLeftButtonText(@StringRes text: Int) = apply { leftText = text }

    fun setRightButtonText(@StringRes text: Int) = apply { rightText = text }

    override fun show() {
        setButton(BUTTON_NEGATIVE, context.getString(leftText)) { _, _ -> leftListener?.call() }
        setButton(BUTTON_POSITIVE, context.getString(rightText)) { _, _ -> listener?.call() }
        super.show()
    }
}

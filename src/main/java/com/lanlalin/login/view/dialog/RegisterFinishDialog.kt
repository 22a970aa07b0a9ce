package com.lanlalin.login.view.dialog

import android.app.AlertDialog
import android.content.Context
import com.lanlalin.center.listener.ISuccessListener
import com.lanlalin.login.R

/** Tells the user the registration of guestRegister is done; confirming tells listener. */
class RegisterFinishDialog(context: Context, listener: ISuccessListener?, guestRegister: String?) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.login_register_finish, guestRegister.orEmpty()))
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ -> listener?.onSuccess() }
    }
}

package com.lanlalin.login.view.dialog

import android.app.AlertDialog
import android.content.Context
import com.lanlalin.login.R
import com.lanlalin.login.entity.AccountRecordResult
import rx.functions.Action0

/** Tells the user the account signed in elsewhere (which app, when); confirming runs onReLogin. */
class ReloginTipDialog(context: Context, record: AccountRecordResult, onReLogin: Action0) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.login_relogin_tip, record.appType, record.loginTime))
        setButton(BUTTON_POSITIVE, context.getString(R.string.login_relogin)) { _, _ -> onReLogin.call() }
        setCancelable(false)
    }
}

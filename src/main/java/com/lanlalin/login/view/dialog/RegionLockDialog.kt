package com.lanlalin.login.view.dialog

import android.app.AlertDialog
import android.content.Context
import com.lanlalin.login.R
import rx.functions.Action0

/** Tells the user requestRegion is not open to them and which regions are; closing it runs onDismiss. */
class RegionLockDialog(context: Context, requestRegion: String, regions: List<String>, onDismiss: Action0) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.login_region_lock_tip, requestRegion, regions.joinToString(", ")))
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ -> }
        setOnDismissListener { onDismiss.call() }
    }
}

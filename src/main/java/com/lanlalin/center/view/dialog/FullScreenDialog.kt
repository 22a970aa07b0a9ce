package com.lanlalin.center.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup

/** A dialog whose window fills the screen, without title or frame; its layout draws the rest. */
open class FullScreenDialog(context: Context) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {
    override fun onStart() {
        super.onStart()
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}

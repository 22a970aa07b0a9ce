package com.lanlalin.center.view.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import com.lanlalin.center.R

/** A dialog with one button, which closes it. init(context) builds the content; subclasses add to it. */
open class OneButtonDialog(context: Context) : Dialog(context) {
    init {
        init(context)
    }

    open fun init(context: Context) {
        setContentView(Button(context).apply {
            setText(R.string.dialog_confirm)
            setOnClickListener { dismiss() }
        })
    }
}

/*
 * Stands in for the screens of the app's other modules (dress, inbox, friends, template pages, the
 * golden cube pages): a plain screen that shows which screen was opened and what it was handed.
 */
package com.lanlalin.stub.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

class ModuleScreen : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = listOfNotNull(intent.getStringExtra("screen"), intent.getStringExtra("detail")).joinToString("\n")
        })
    }

    companion object {
        fun open(context: Context, screen: String, detail: String? = null, args: Bundle? = null) {
            val intent = Intent(context, ModuleScreen::class.java).putExtra("screen", screen).putExtra("detail", detail)
            args?.let { intent.putExtras(it) }
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

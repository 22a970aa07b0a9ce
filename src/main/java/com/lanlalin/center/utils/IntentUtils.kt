package com.lanlalin.center.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lanlalin.common.base.app.BaseApplication

object IntentUtils {
    /** Opens url in the browser (a plain ACTION_VIEW); a null context opens it from the Application. */
    fun openCustomTab(context: Context?, url: String) {
        val from = context ?: BaseApplication.getContext()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (from !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        from.startActivity(intent)
    }
}

package com.lanlalin.center.utils

import android.content.Context

object ItemLanguageHelper {
    /** The app's text named key (an item's name key), or key itself when the app has no such text. */
    fun getItemStringName(context: Context, key: String): String {
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id == 0) key else context.getString(id)
    }
}

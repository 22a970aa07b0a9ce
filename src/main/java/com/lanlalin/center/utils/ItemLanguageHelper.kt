package com.lanlalin.center.utils

import android.content.Context

/** Display names of items: the app's string resource named after the item key, or the key itself. */
object ItemLanguageHelper {
    @JvmStatic
    fun getItemStringName(context: Context, key: String): String {
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id == 0) key else context.getString(id)
    }
}

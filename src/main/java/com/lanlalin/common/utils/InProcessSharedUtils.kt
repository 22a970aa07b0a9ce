package com.lanlalin.common.utils

import android.content.Context

/** Settings shared inside the app's process (SharedPreferences "in_process_shared"). */
object InProcessSharedUtils {
    fun getBoolean(context: Context, key: String): Boolean =
        context.getSharedPreferences("in_process_shared", Context.MODE_PRIVATE).getBoolean(key, false)
}

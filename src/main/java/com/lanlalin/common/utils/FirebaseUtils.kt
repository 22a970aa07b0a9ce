package com.lanlalin.common.utils

import android.content.Context
import com.lanlalin.common.interfaces.ReportDataAdapter

object FirebaseUtils {
    /** Records that the screen named screen was shown. */
    fun onScreenView(context: Context?, screen: String) = ReportDataAdapter.onEvent(context, "screen_view", screen)
}

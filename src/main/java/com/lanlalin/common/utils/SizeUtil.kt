/*
 * Converts sizes using the display metrics of a context's resources; the height getter falls back
 * to the application context on null.
 */
package com.lanlalin.common.utils

import android.content.Context
import com.lanlalin.common.base.app.BaseApplication

object SizeUtil {
    /** Screen height in pixels. */
    fun getDeviceHeight(context: Context?): Int =
        (context ?: BaseApplication.getContext()).resources.displayMetrics.heightPixels

    /**
     * Multiplies by the display density without rounding: 16 dp at density 2.0 gives 32.0 px.
     */
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}

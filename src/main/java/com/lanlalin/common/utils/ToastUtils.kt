/*
 * Shows toasts from either a string resource or literal text. Every method uses LENGTH_SHORT, so
 * showShortToast and the resource overload of showToast behave the same.
 */
package com.lanlalin.common.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtils {
    fun showShortToast(context: Context, @StringRes res: Int) =
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show()

    fun showToast(context: Context, text: String) =
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    fun showToast(context: Context, @StringRes res: Int) =
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show()
}

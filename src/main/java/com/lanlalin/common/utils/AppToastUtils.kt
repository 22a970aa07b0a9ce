package com.lanlalin.common.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** Tip toasts: positive ones confirm an action, negative ones report a failure. */
object AppToastUtils {
    fun showShortPositiveTipToast(context: Context, @StringRes res: Int) =
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show()

    fun showLongPositiveTipToast(context: Context, @StringRes res: Int) =
        Toast.makeText(context, res, Toast.LENGTH_LONG).show()

    fun showShortNegativeTipToast(context: Context, text: String) =
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

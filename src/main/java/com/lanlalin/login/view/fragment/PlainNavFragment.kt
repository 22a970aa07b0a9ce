/*
 * Base for account pages that show only text: the page title on the first line, then one "key:
 * value" line for each argument except NAV_PAGE.
 */
package com.lanlalin.login.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** An account page in its plainest form: its title, then what it was handed (its arguments but NAV_PAGE). */
open class PlainNavFragment(@param:StringRes private val title: Int) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments count as empty, which leaves only the title.
        val args = arguments ?: Bundle()
        @Suppress("DEPRECATION")
        val handed = args.keySet().filter { it != "NAV_PAGE" }.sorted().map { "$it: ${args.get(it)}" }
        return TextView(inflater.context).apply {
            text = (listOf(getString(title)) + handed).joinToString("\n")
            // 16 dp converted to pixels; on a density-2 screen that is 32 px on each side.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
    }
}

package com.lanlalin.login.entity

import android.os.Bundle
import com.lanlalin.common.messenger.Messenger

/**
 * A request to the account screen (AccountNavActivity) to show page navPage, handing it bundle;
 * with goBack it pops back to that page instead of pushing it.
 */
class NavInfo(val navPage: Int, val bundle: Bundle?, val goBack: Boolean = false) {

    /** The page fragment's arguments: the bundle handed on, plus NAV_PAGE. */
    fun arguments() = Bundle().apply {
        bundle?.let { putAll(it) }
        putInt("NAV_PAGE", navPage)
    }

    companion object {
        /** Pushes navPage on the open account screen. */
        fun forwardTo(navPage: Int, bundle: Bundle) =
            Messenger.getDefault().send(NavInfo(navPage, bundle), "token.nav.to.fragment")

        /** Pops the open account screen back to navPage, if that page is on its stack. */
        fun backTo(navPage: Int) =
            Messenger.getDefault().send(NavInfo(navPage, null, true), "token.nav.to.fragment")
    }
}

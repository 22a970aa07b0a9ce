/*
 * The registration-choice page, a PlainNavFragment. newInstance sets NavInfo.arguments(), so the
 * handed bundle is listed under the title while NAV_PAGE stays hidden.
 */
package com.lanlalin.login.view.fragment.register

import com.lanlalin.login.R
import com.lanlalin.login.entity.NavInfo
import com.lanlalin.login.view.fragment.PlainNavFragment

class RegSelectionFragment : PlainNavFragment(R.string.login_nav_reg_selection_title) {
    companion object {
        fun newInstance(info: NavInfo) = RegSelectionFragment().apply { arguments = info.arguments() }
    }
}

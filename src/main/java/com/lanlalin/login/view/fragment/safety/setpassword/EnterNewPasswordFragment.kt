/*
 * A PlainNavFragment with the new-password title; newInstance is how a NavInfo becomes this page,
 * its arguments becoming the fragment's.
 */
package com.lanlalin.login.view.fragment.safety.setpassword

import com.lanlalin.login.R
import com.lanlalin.login.entity.NavInfo
import com.lanlalin.login.view.fragment.PlainNavFragment

class EnterNewPasswordFragment : PlainNavFragment(R.string.login_nav_new_password_title) {
    companion object {
        fun newInstance(info: NavInfo) = EnterNewPasswordFragment().apply { arguments = info.arguments() }
    }
}

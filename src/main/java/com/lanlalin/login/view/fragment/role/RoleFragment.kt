/*
 * The role page, shown by PlainNavFragment as its title and arguments. It also holds a
 * RoleContainerVM from the fragment's provider.
 */
package com.lanlalin.login.view.fragment.role

import android.os.Bundle
import com.lanlalin.center.extension.getVMFromProvider
import com.lanlalin.login.R
import com.lanlalin.login.entity.NavInfo
import com.lanlalin.login.view.fragment.PlainNavFragment

/** The role page (300), with its container view model built from the page's arguments. */
class RoleFragment : PlainNavFragment(R.string.login_nav_role_title) {
    /**
     * Only this class assigns it; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var roleVM: RoleContainerVM
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Obtained after super.onCreate, so it is ready before onCreateView builds the view.
        roleVM = getVMFromProvider(RoleContainerVM::class.java)
    }

    companion object {
        fun newInstance(info: NavInfo) = RoleFragment().apply { arguments = info.arguments() }
    }
}

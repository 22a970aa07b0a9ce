/*
 * Hosts the account pages as fragments inside one container, picking each page's fragment from an
 * integer page number. The view model starts the stack with its initial page and then passes page
 * requests through its events: a request with goBack set pops back to an earlier page, and any
 * other request pushes a new one. Each back-stack entry is named from its page number, and the
 * toolbar title is refreshed after every stack change from the current fragment's NAV_PAGE
 * argument. Only page 0 gets a visible title.
 */
package com.lanlalin.login.view.activity.common

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.DisplayCutout
import androidx.fragment.app.Fragment
import com.lanlalin.center.extension.getVMFromProvider
import com.lanlalin.center.extension.setImmersionUI
import com.lanlalin.center.extension.setStatusBarDarkColor
import com.lanlalin.common.base.app.mvvm.MvvmBaseActivity
import com.lanlalin.common.utils.InProcessSharedUtils
import com.lanlalin.login.R
import com.lanlalin.login.databinding.AccountNavBinding
import com.lanlalin.login.entity.NavInfo
import com.lanlalin.login.view.fragment.register.RegSelectionFragment
import com.lanlalin.login.view.fragment.register.setname.EnterUsernameFragment
import com.lanlalin.login.view.fragment.role.RoleFragment
import com.lanlalin.login.view.fragment.safety.AccountSafetyFragment
import com.lanlalin.login.view.fragment.safety.email.EnterEmailFragment
import com.lanlalin.login.view.fragment.safety.email.VerifyCodeFragment
import com.lanlalin.login.view.fragment.safety.setpassword.EnterNewPasswordFragment
import com.lanlalin.login.view.fragment.safety.setpassword.EnterOldPasswordFragment

/**
 * @description Fragment Navigation Container
 */
class AccountNavActivity : MvvmBaseActivity<AccountNavVM, AccountNavBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_account_nav

    override fun getVM(): AccountNavVM? = getVMFromProvider(AccountNavVM::class.java)

    override fun bindViewModel(binding: AccountNavBinding?, vm: AccountNavVM?) {
        binding?.vm = vm
    }

    override fun initViewObservable() {
        // Runs before the observers are attached, so the initial page is already on the stack when
        // navigation events arrive.
        initView()

        viewModel?.events?.let { events ->
            events.backEvent.observe(this) { handleBack() }
            events.closeEvent.observe(this) { finish() }
            events.navInfoEvent.observe(this) {
                // goBack reuses the page number as a back-stack name, so it only reaches a page
                // that was pushed earlier with that number.
                if (it.goBack) popToPage(it) else pushPage(it)
            }
        }
    }

    override fun onBackPressed() = handleBack()

    /**
     * Left empty, so cutout callbacks change nothing on this screen.
     */
    @TargetApi(Build.VERSION_CODES.P)
    override fun onDisplayCutout(displayCutout: DisplayCutout) {}

    private fun popToPage(info: NavInfo) {
        // Flag 0 pops the entries above the named one and leaves that entry on top.
        supportFragmentManager.popBackStack(fragmentTag(info.navPage), 0)
        updateTitle(info.navPage)
    }

    private fun fragmentTag(page: Int): String = "fragment_$page"

    private fun getCurrentFragment(): Fragment? {
        val fm = supportFragmentManager
        val tagFragment = if (fm.backStackEntryCount > 0) {
            // Looks the fragment up by the name of the top back-stack entry; if that gives null,
            // whatever fragment sits in the container is used.
            fm.findFragmentByTag(fm.getBackStackEntryAt(fm.backStackEntryCount - 1).name)
        } else {
            null
        }
        return tagFragment ?: fm.findFragmentById(R.id.fl_container)
    }

    private fun handleBack() {
        // The bottom entry is the initial page, so backing out of it closes the activity instead
        // of leaving the container empty.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    private fun initView() {
        setImmersionUI()
        setStatusBarDarkColor(InProcessSharedUtils.getBoolean(this, "night.mode.on"))
        // A re-created activity gets its back stack back, so the initial page is pushed only on a
        // fresh start; otherwise the title follows the restored top page.
        if (supportFragmentManager.backStackEntryCount == 0) navigateToInitialPage() else syncPageTitle()
        // Added after the first push, so it only reacts to later stack changes.
        addBackStackListener()
    }

    private fun pushPage(info: NavInfo) {
        updateTitle(info.navPage)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, createFragment(info))
            .addToBackStack(fragmentTag(info.navPage))
            .commit()
    }

    /**
     * Several page numbers share one fragment class, which gets the full NavInfo to tell them
     * apart. For example, pages 1 and 200 both open EnterEmailFragment.
     */
    private fun createFragment(info: NavInfo) = when (info.navPage) {
        0 -> AccountSafetyFragment.newInstance(info)

        1, 4, 12, 16, 20, 200 -> EnterEmailFragment.newInstance(info)

        2, 3, 5, 13, 17, 21, 22, 23, 201 -> VerifyCodeFragment.newInstance(info)

        6, 7, 8, 9 -> RegSelectionFragment.newInstance(info)

        10 -> EnterOldPasswordFragment.newInstance(info)

        11, 15, 19, 24, 101, 202 -> EnterNewPasswordFragment.newInstance(info)

        14, 18, 100 -> EnterUsernameFragment.newInstance(info)

        300 -> RoleFragment.newInstance(info)

        else -> Fragment()
    }

    private fun addBackStackListener() =
        supportFragmentManager.addOnBackStackChangedListener { syncPageTitle() }

    private fun syncPageTitle() {
        getCurrentFragment()?.let { fragment ->
            val page = fragment.arguments?.getInt("NAV_PAGE") ?: -1
            updateTitle(page)
        }
    }

    private fun updateTitle(page: Int) {
        if (page == 0) {
            viewModel?.pageTitle?.set(getString(R.string.item_view_account_safe))
        } else {
            viewModel?.pageTitle?.set("")
        }
    }

    /**
     * Does nothing while viewModel is null, so no page is shown.
     */
    private fun navigateToInitialPage() {
        viewModel?.let {
            val info = NavInfo(it.navPage, it.bundle)
            pushPage(info)
        }
    }

    companion object Launcher {
        @JvmStatic
        fun startPage(context: Context, page: Int) {
            startPageWithArgs(context, page)
        }

        @JvmStatic
        fun startPageWithArgs(context: Context, page: Int, bundle: Bundle? = null) {
            context.startActivity(
                Intent(context, AccountNavActivity::class.java).apply {
                    putExtra("NAV_PAGE", page)
                    // Added after NAV_PAGE, so a NAV_PAGE key inside bundle overrides page.
                    bundle?.let { putExtras(it) }
                }
            )
        }
    }
}

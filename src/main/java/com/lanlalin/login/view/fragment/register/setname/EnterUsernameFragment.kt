/*
 * Runs the username step of registration. The fragment reads its page number, email and verify
 * code from its arguments, and binds the layout to EnterUsernameVM. When the view model fires its
 * dialog event, the fragment passes the entered username, email and code to a next page. That page
 * depends on which page number this one was opened with. Build it through newInstance so the
 * arguments hold these keys.
 */
package com.lanlalin.login.view.fragment.register.setname

import android.os.Bundle
import com.lanlalin.center.extension.getVMFromProvider
import com.lanlalin.common.base.app.mvvm.MvvmBaseFragment
import com.lanlalin.login.R
import com.lanlalin.login.databinding.FragmentEnterUsernameBinding
import com.lanlalin.login.entity.NavInfo

class EnterUsernameFragment : MvvmBaseFragment<EnterUsernameVM, FragmentEnterUsernameBinding>() {

    /**
     * -1 is used when the arguments or the key are missing; then no branch of the when below
     * matches and nothing is forwarded.
     */
    private val navPage: Int by lazy {
        arguments?.getInt("NAV_PAGE", -1) ?: -1
    }

    private val email: String by lazy {
        arguments?.getString("email", "") ?: ""
    }

    private val verifyCode: String by lazy {
        arguments?.getString("account_verifyCode", "") ?: ""
    }

    companion object {
        /**
         * The caller's bundle is copied first so its email and verify code keys reach the lazy
         * fields, and NAV_PAGE is written last so it overrides any NAV_PAGE in that bundle.
         */
        fun newInstance(navInfo: NavInfo): EnterUsernameFragment {
            val fragment = EnterUsernameFragment()
            val bundle = Bundle()
            val navBundle = navInfo.bundle
            if (navBundle != null) {
                bundle.putAll(navBundle)
            }
            bundle.putInt("NAV_PAGE", navInfo.navPage)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_enter_username
    }

    override fun getViewModel(): EnterUsernameVM {
        return getVMFromProvider(EnterUsernameVM::class.java)
    }

    override fun bindViewModel(binding: FragmentEnterUsernameBinding?, vm: EnterUsernameVM?) {
        binding?.setVm(vm)
    }

    override fun initViewObservable() {
        initView()
        // The Boolean payload is ignored; each firing forwards once, using the username the view
        // model holds at that moment.
        viewModel?.loadingState?.dialogEvent?.observe(this, { _: Boolean ->
            val bundle = Bundle()
            bundle.putString("account_username", viewModel?.username ?: "")
            bundle.putString("email", email)
            bundle.putString("account_verifyCode", verifyCode)
            // The next page depends on the flow that opened this page
            when (navPage) {
                14 -> NavInfo.forwardTo(15, bundle)
                18 -> NavInfo.forwardTo(19, bundle)
                100 -> NavInfo.forwardTo(101, bundle)
            }
        })
    }

    private fun initView() {
    }
}

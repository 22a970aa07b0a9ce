/*
 * Shows the enter-email page and moves to the next navigation page once the ViewModel emits the
 * entered email. newInstance copies NavInfo's bundle into the arguments together with the page number.
 * That page number picks the next page, and forwardTo hands the ViewModel's bundle plus the email
 * to NavInfo. The loading dialog is shown or hidden as the ViewModel's loading event changes.
 */
package com.lanlalin.login.view.fragment.safety.email

import android.os.Bundle
import com.lanlalin.center.extension.getVMFromProvider
import com.lanlalin.center.utils.DialogUtils
import com.lanlalin.common.base.app.mvvm.MvvmBaseFragment
import com.lanlalin.login.R
import com.lanlalin.login.databinding.FragmentEnterEmailBinding
import com.lanlalin.login.entity.NavInfo

class EnterEmailFragment : MvvmBaseFragment<EnterEmailVM, FragmentEnterEmailBinding>() {

    /**
     * Gives -1 when there are no arguments or no NAV_PAGE entry; the value is read once and
     * cached.
     */
    private val navPage by lazy { arguments?.getInt("NAV_PAGE", -1) ?: -1 }

    override fun getLayoutId() = R.layout.fragment_enter_email

    override fun bindViewModel(binding: FragmentEnterEmailBinding?, vm: EnterEmailVM?) {
        binding?.viewModel = vm
    }

    override fun getViewModel() = getVMFromProvider(this, EnterEmailVM::class.java)

    override fun initViewObservable() {
        initView()
        viewModel?.emailEvents?.apply {
            /* 获取到输入完成的邮箱*/
            nextEmail.observe(
                this@EnterEmailFragment, FunctionObserver { email: String ->
                    when (navPage) {
                        // Each entry page maps to its follow-up page, so page 12 goes to 13; any
                        // other value, including -1, drops the email.
                        1 -> forwardTo(2, email)
                        4 -> forwardTo(5, email)
                        12 -> forwardTo(13, email)
                        16 -> forwardTo(17, email)
                        20 -> forwardTo(21, email)
                        200 -> forwardTo(201, email)
                    }
                }
            )
            loadingDialogEvent.observe(
                this@EnterEmailFragment, FunctionObserver {
                    // A null value counts as false and hides the dialog.
                    if (it == true) {
                        DialogUtils.newsInstant()
                            .showLoadingDialog(requireActivity())
                    } else {
                        DialogUtils.newsInstant()
                            .hideLoadingDialog()
                    }
                }
            )
        }
    }


    private fun initView() {
        // do nothing
    }

    private fun forwardTo(navPage: Int, email: String) {
        // Reusing the ViewModel's bundle carries the page's incoming values on to the next page; a
        // fresh bundle is used only when there is no ViewModel.
        val bundle = viewModel?.bundle ?: Bundle()
        bundle.putString("email", email)
        NavInfo.forwardTo(navPage, bundle)
    }

    companion object FragmentFactory {

        fun newInstance(navInfo: NavInfo) = EnterEmailFragment().apply {
            val bundle = Bundle().apply {
                navInfo.bundle?.also { putAll(it) }
                // Written after putAll, so it replaces any NAV_PAGE already present in
                // navInfo.bundle.
                putInt("NAV_PAGE", navInfo.navPage)
            }
            arguments = bundle
        }

    }

}

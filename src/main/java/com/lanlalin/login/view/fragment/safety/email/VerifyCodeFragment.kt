package com.lanlalin.login.view.fragment.safety.email

import android.os.Bundle
import com.lanlalin.center.extension.getVMFromProvider
import com.lanlalin.center.utils.DialogUtils
import com.lanlalin.common.base.app.mvvm.MvvmBaseFragment
import com.lanlalin.common.messenger.Messenger
import com.lanlalin.login.R
import com.lanlalin.login.databinding.FragmentVerifyCodeBinding
import com.lanlalin.login.entity.NavInfo
import com.lanlalin.login.entity.VerifySuccessInfo

/**
 * The verify-code page (2, 3, 5, 13, 17, 21, 22, 23, 201). An auth code goes back under
 * "token.verify.email.code.success" with the page's action_type; then page 17 moves on to the new
 * password (24) and the others return to the safety page. An accepted code moves 13 on to the
 * username (14) and 201 to the new password (202); each hands on the page's values and the code.
 */
class VerifyCodeFragment : MvvmBaseFragment<VerifyCodeVM, FragmentVerifyCodeBinding>() {

    override fun getLayoutId() = R.layout.fragment_verify_code

    override fun getViewModel() = getVMFromProvider(VerifyCodeVM::class.java)

    override fun bindViewModel(binding: FragmentVerifyCodeBinding?, vm: VerifyCodeVM?) {
        binding?.vm = vm
    }

    override fun initViewObservable() {
        val vm = viewModel ?: return
        vm.verifyEvents.loadingDialogEvent.observe(this) {
            if (it == true) DialogUtils.newsInstant().showLoadingDialog(requireActivity())
            else DialogUtils.newsInstant().hideLoadingDialog()
        }
        vm.verifyEvents.authCode.observe(this) { authCode ->
            val info = VerifySuccessInfo(vm.bundle.getString("action_type"), "email", authCode ?: "")
            Messenger.getDefault().send(info, "token.verify.email.code.success")
            if (vm.navPage == 17) NavInfo.forwardTo(24, handOn(vm, "auth_code", authCode)) else NavInfo.backTo(0)
        }
        vm.verifyEvents.verifyCodeEvent.observe(this) { code ->
            when (vm.navPage) {
                13 -> NavInfo.forwardTo(14, handOn(vm, "account_verifyCode", code))
                201 -> NavInfo.forwardTo(202, handOn(vm, "account_verifyCode", code))
            }
        }
    }

    /** The page's own values (email, user_id ...) plus the code. */
    private fun handOn(vm: VerifyCodeVM, key: String, code: String?) = Bundle(vm.bundle).apply { putString(key, code) }

    companion object {
        fun newInstance(info: NavInfo) = VerifyCodeFragment().apply { arguments = info.arguments() }
    }
}

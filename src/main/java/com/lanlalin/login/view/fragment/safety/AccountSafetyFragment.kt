package com.lanlalin.login.view.fragment.safety

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.lanlalin.center.entity.AccountCenter
import com.lanlalin.center.extension.getVMFromProvider
import com.lanlalin.center.router.moduleApplication.BaseModuleApp
import com.lanlalin.center.utils.DialogUtils
import com.lanlalin.common.base.app.mvvm.MvvmBaseFragment
import com.lanlalin.login.R
import com.lanlalin.login.databinding.FragmentAccountSafetyBinding
import com.lanlalin.login.entity.NavInfo
import com.lanlalin.login.view.fragment.safety.email.EmailCodeLimiter
import com.lanlalin.stub.signin.PlatformSignIn

/**
 * The account-safety page (0): binds AccountSafetyVM and acts on its events. Password changes go to
 * the page the server's verify type names (16 by email, 10 by the old password); a step that needs
 * proof first opens the code page 23 with its action_type, an unbind opens 22 once the code is
 * sent, binding an email opens 1; the Google and Facebook switches go to the outside sign-in.
 */
class AccountSafetyFragment : MvvmBaseFragment<AccountSafetyVM, FragmentAccountSafetyBinding>() {

    override fun getLayoutId() = R.layout.fragment_account_safety

    override fun getViewModel() = getVMFromProvider(AccountSafetyVM::class.java)

    override fun bindViewModel(binding: FragmentAccountSafetyBinding?, vm: AccountSafetyVM?) {
        binding?.vm = vm
    }

    override fun initViewObservable() {
        val vm = viewModel ?: return
        vm.loadThirdPartyList(requireActivity())
        val events = vm.events
        events.loadingDialogEvent.observe(this) {
            if (it == true) DialogUtils.newsInstant().showLoadingDialog(requireActivity())
            else DialogUtils.newsInstant().hideLoadingDialog()
        }
        events.passwordVerifyEvent.observe(this) { NavInfo.forwardTo(it, Bundle()) }
        events.tsvVerifyEvent.observe(this) { verify(23, "pwd_change") }
        events.tsvFailEvent.observe(this) { verify(23, "tsv_toggle") }
        events.emailVerifyEvent.observe(this) { verify(23, "email_bind") }
        events.emailBindEvent.observe(this) { NavInfo.forwardTo(1, Bundle()) }
        events.emailCodeEvent.observe(this) { vm.unbindEmail() }
        events.unbindEmailEvent.observe(this) {
            // Fired at once while the last code is fresh; otherwise the VM has just sent one.
            if (EmailCodeLimiter.canSendCode("KEY_UNBIND_")) EmailCodeLimiter.start("KEY_UNBIND_")
            verify(22, "email_unbind")
        }
        events.bindGoogleEvent.observe(this) { signIn("google", "bind") }
        events.bindFacebookEvent.observe(this) { signIn("facebook", "bind") }
        events.googleIdEvent.observe(this) { signIn("google", "unbind $it") }
        events.facebookIdEvent.observe(this) { signIn("facebook", "unbind $it") }
        events.thirdPartyBindEvent.observe(this) { signIn(it.authPlatform, "bind") }
        events.thirdPartyUnbindEvent.observe(this) { signIn(it.authPlatform, "unbind") }
        events.deleteAccountEvent.observe(this) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(BaseModuleApp.getBaseUrl() + "/account/delete")))
        }
    }

    private fun verify(page: Int, action: String) = NavInfo.forwardTo(page, Bundle().apply {
        putString("email", AccountCenter.newInstance().email.get())
        putString("action_type", action)
    })

    private fun signIn(platform: String?, action: String) = PlatformSignIn.start(requireActivity(), platform, action)

    companion object {
        fun newInstance(info: NavInfo) = AccountSafetyFragment().apply { arguments = info.arguments() }
    }
}

/*
 * Handles the submit step for registering or binding an email. It checks the limiter under a
 * registration prefix plus the email. While the limiter reports a limit, the email is forwarded
 * with no request. Otherwise it shows a loading dialog, calls EmailRegisterModel.register, hides
 * the dialog, and navigates to the result page with code 1 or the error code.
 */
package com.lanlalin.login.view.fragment.safety.email.usecase.email

import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.login.view.fragment.safety.email.EmailCodeLimiter
import com.lanlalin.login.view.fragment.safety.email.EmailNavigator
import com.lanlalin.login.view.fragment.safety.email.EnterEmailVM
import com.lanlalin.login.view.fragment.safety.email.model.EmailRegisterModel

/**
 * 注册、绑定
 */
internal class EmailRegUseCase(viewModel: EnterEmailVM) : BaseEnterEmailUseCase(viewModel) {

    /**
     * Created lazily the first time registration is actually requested.
     */
    val emailRegisterModel: EmailRegisterModel by lazy { EmailRegisterModel() }

    override fun submit(email: String) {
        // 限制交互
        if (EmailCodeLimiter.isLimited("KEY_EMAIL_REG_", email)) {
            // Reached while the limiter reports a limit for this email; submit returns without
            // calling register.
            viewModel.emailEvents.nextEmail.setValue(email)
            return
        }

        val context = viewModel.application
        // A missing "NAV_PAGE" gives 0, which is still passed to the navigator.
        val navPage = viewModel.bundle.getInt("NAV_PAGE")
        val navParams = mapOf("email" to email)
        viewModel.emailEvents.showLoadingDialog(true)
        emailRegisterModel.register(context, email, object : OnResponseListener<Any?> {
            override fun onSuccess(result: Any?) {
                viewModel.emailEvents.nextEmail.setValue(email)
                viewModel.emailEvents.showLoadingDialog(false)
                EmailNavigator.navigateResult(navPage, 1, navParams = navParams)
            }

            override fun onError(code: Int, msg: String) {
                viewModel.emailEvents.showLoadingDialog(false)
                // Error code 134 also emits the email on nextEmail, as success does; navigation
                // then still receives 134 and its message.
                if (code == 134) {
                    viewModel.emailEvents.nextEmail.setValue(email)
                }
                EmailNavigator.navigateResult(navPage, code, msg, navParams = navParams)
            }

            // Server errors never emit nextEmail and pass no message.
            override fun onServerError(code: Int) {
                viewModel.emailEvents.showLoadingDialog(false)
                EmailNavigator.navigateResult(navPage, code, navParams = navParams)
            }

        })
    }
}

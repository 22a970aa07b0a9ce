/*
 * Handles the submit step when an email is entered to change a password. It checks the limiter
 * under the unbind key, without the email. While the limiter reports a limit, the email is
 * forwarded at once. Otherwise it requests an unbind code through EmailModel and navigates to the
 * result page with code 1 or the error code.
 */
package com.lanlalin.login.view.fragment.safety.email.usecase.email

import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.login.view.fragment.safety.email.EmailCodeLimiter
import com.lanlalin.login.view.fragment.safety.email.EmailNavigator
import com.lanlalin.login.view.fragment.safety.email.EnterEmailVM
import com.lanlalin.login.view.fragment.safety.email.model.EmailModel

/**
 * 修改密码
 */
internal class EmailModifyPasswordUseCase(viewModel: EnterEmailVM) : BaseEnterEmailUseCase(viewModel) {

    /**
     * Built lazily on the first submit that sends a request.
     */
    val model: EmailModel by lazy { EmailModel() }

    override fun submit(email: String) {
        // 限制交互
        if (EmailCodeLimiter.isLimited("KEY_UNBIND_")) {
            // No request is sent here; the typed email is only forwarded through nextEmail.
            viewModel.emailEvents.nextEmail.setValue(email)
            return
        }

        val navPage = viewModel.bundle.getInt("NAV_PAGE")
        val navParams = mapOf("email" to email)
        viewModel.emailEvents.showLoadingDialog(true)
        // sendUnbindCode does not receive the typed email, so the email reaches later steps only
        // through nextEmail and navParams.
        model.sendUnbindCode( viewModel.application , object : OnResponseListener<Any?> {
            override fun onSuccess(result: Any?) {
                viewModel.emailEvents.nextEmail.setValue(email)
                viewModel.emailEvents.showLoadingDialog(false)
                EmailNavigator.navigateResult(navPage, 1, navParams = navParams)
            }

            // The loading dialog is hidden before navigating, and nextEmail is left unset on every
            // failure.
            override fun onError(code: Int, msg: String) {
                viewModel.emailEvents.showLoadingDialog(false)
                EmailNavigator.navigateResult(navPage, code, msg, navParams = navParams)
            }

            override fun onServerError(code: Int) {
                viewModel.emailEvents.showLoadingDialog(false)
                EmailNavigator.navigateResult(navPage, code, navParams = navParams)
            }

        })
    }
}

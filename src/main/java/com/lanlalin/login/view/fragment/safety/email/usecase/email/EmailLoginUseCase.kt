/*
 * Handles the submit step of the email-login screen. It checks the limiter under a login prefix
 * plus the email. While the limiter reports a limit, the email goes straight to nextEmail and no
 * request is made. Otherwise it shows a loading dialog, calls EmailLoginModel.login, hides the
 * dialog, and navigates to the result page with code 1 or the server's error code.
 */
package com.lanlalin.login.view.fragment.safety.email.usecase.email

import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.login.view.fragment.safety.email.EmailCodeLimiter
import com.lanlalin.login.view.fragment.safety.email.EmailNavigator
import com.lanlalin.login.view.fragment.safety.email.EnterEmailVM
import com.lanlalin.login.view.fragment.safety.email.model.EmailLoginModel

/**
 * 邮箱登录
 */
internal class EmailLoginUseCase(viewModel: EnterEmailVM) : BaseEnterEmailUseCase(viewModel) {

    /**
     * Created only when a submit actually reaches the login request.
     */
    val emailLoginModel: EmailLoginModel by lazy { EmailLoginModel() }

    override fun submit(email: String) {
        // 限制交互
        if (EmailCodeLimiter.isLimited("KEY_EMAIL_LOGIN_", email)) {
            // This path skips the network entirely: the email is emitted and submit returns.
            viewModel.emailEvents.nextEmail.setValue(email)
            return
        }

        // getInt gives 0 when "NAV_PAGE" is absent; navParams carry the email to the result page.
        val navPage = viewModel.bundle.getInt("NAV_PAGE")
        val navParams = mapOf("email" to email)
        val context = viewModel.application
        viewModel.emailEvents.showLoadingDialog(true)

        emailLoginModel.login(context, email, object : OnResponseListener<Any?> {
            // The email is emitted before navigating, so observers of nextEmail see it before the
            // result page opens with code 1.
            override fun onSuccess(result: Any?) {
                viewModel.emailEvents.nextEmail.setValue(email)
                viewModel.emailEvents.showLoadingDialog(false)
                EmailNavigator.navigateResult(navPage, 1, navParams = navParams)
            }

            // Failures never emit nextEmail. onError passes the code and message, and
            // onServerError passes only the code.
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

/*
 * Sends page 200's retrieve-password code to the account in the view model's userId, and moves the
 * page on by emitting the email on nextEmail. The limiter is checked first under the same key that
 * a code-1 report to EmailNavigator starts, so within 60 s of a sent code the page advances with
 * no request. On any error the page stays and navigateResult shows that code's tip.
 */
package com.lanlalin.login.view.fragment.safety.email.usecase.email

import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.login.view.fragment.safety.email.EmailCodeLimiter
import com.lanlalin.login.view.fragment.safety.email.EmailNavigator
import com.lanlalin.login.view.fragment.safety.email.EnterEmailVM
import com.lanlalin.login.view.fragment.safety.email.model.EmailRetrievePasswordModel

/** Page 200: mails a retrieve-password code to the account (the bundle's user_id) at this email. */
internal class EmailRetrievePasswordUseCase(viewModel: EnterEmailVM) : BaseEnterEmailUseCase(viewModel) {

    override fun submit(email: String) {
        if (EmailCodeLimiter.isLimited("KEY_RETRIEVE_PASSWORD_", email)) {
            viewModel.emailEvents.nextEmail.setValue(email)
            return
        }
        // A bundle without NAV_PAGE gives 0, which starts no cooldown and is reported as the type
        // unknown.
        val navPage = viewModel.bundle.getInt("NAV_PAGE")
        viewModel.emailEvents.showLoadingDialog(true)
        EmailRetrievePasswordModel().sendCode(viewModel.application, viewModel.userId, email, object : OnResponseListener<Any?> {
            override fun onSuccess(result: Any?) {
                viewModel.emailEvents.nextEmail.setValue(email)
                done(1, null)
            }

            override fun onError(code: Int, message: String?) = done(code, message)

            override fun onServerError(code: Int) = done(code, null)

            private fun done(code: Int, message: String?) {
                viewModel.emailEvents.showLoadingDialog(false)
                EmailNavigator.navigateResult(navPage, code, message, navParams = mapOf("email" to email))
            }
        })
    }
}

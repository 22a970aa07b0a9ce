package com.lanlalin.login.view.fragment.safety.email.usecase.code

import com.lanlalin.businessevent.login.BusinessEventLogger
import com.lanlalin.login.view.fragment.safety.email.EmailNavigator
import com.lanlalin.login.view.fragment.safety.email.VerifyCodeVM

/** How a verify-code page checks the typed code and sends a new one, within the limiter's cooldown. */
abstract class BaseVerifyCodeUseCase(val viewModel: VerifyCodeVM) {
    abstract fun verify()
    abstract fun resend()
    abstract fun isLimited(): Boolean
    abstract fun remainingTime(): Long

    /** Records the outcome of a check. */
    fun updateState(code: Int, message: String?) = BusinessEventLogger.reportEvent(
        "account_verify_code_state", code, message, mapOf("type" to EmailNavigator.of(viewModel.navPage))
    )

    /** While a send is under way the send button is off. */
    fun setResending(resending: Boolean) = viewModel.setResending(resending)

    /** The outcome of a send, shown when flag is set. */
    fun notifyResult(flag: Boolean, code: Int, message: String?) = viewModel.onSendResult(flag, code, message)
}

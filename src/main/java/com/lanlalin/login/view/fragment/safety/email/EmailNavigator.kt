package com.lanlalin.login.view.fragment.safety.email

import com.lanlalin.businessevent.login.BusinessEventLogger
import com.lanlalin.center.web.UserOnError
import com.lanlalin.common.base.app.BaseApplication

/**
 * Reports the outcome of the email and code pages. It never moves the page: the pages move
 * themselves on their events (EnterEmailFragment on nextEmail, VerifyCodeFragment on its results).
 */
object EmailNavigator {

    /** The flow a page belongs to, as the analytics events name it. */
    fun of(navPage: Int): String = when (navPage) {
        1, 2 -> "bind"
        4, 5, 20, 21 -> "login"
        12, 13 -> "register"
        16, 17 -> "modify_password"
        22 -> "unbind"
        23 -> "two_step"
        200, 201 -> "retrieve_password"
        else -> "unknown"
    }

    fun emailError(navPage: Int, code: Int, msg: String, action: String, extras: Map<String, String>) =
        BusinessEventLogger.reportEvent(
            "account_input_email_error", code, msg, extras + mapOf("type" to of(navPage), "action" to action)
        )

    /**
     * The code request of an email page: code 1 means a code went out, which starts its flow's
     * cooldown; any other code is shown to the user.
     */
    fun navigateResult(navPage: Int, code: Int, msg: String? = null, navParams: Map<String, String> = emptyMap()) {
        if (code == 1) {
            EmailCodeLimiter.codeSent(navPage, navParams["email"] ?: "")
        } else {
            UserOnError.showErrorTip(BaseApplication.getContext(), code)
        }
        BusinessEventLogger.reportEvent("account_input_email_result", code, msg, navParams + ("type" to of(navPage)))
    }

    /** The check of a typed code (its caller shows any error). */
    fun navigateVerifyResult(navPage: Int, code: Int, message: String? = null, navParams: Map<String, String>) =
        BusinessEventLogger.reportEvent("account_verify_code_result", code, message, navParams + ("type" to of(navPage)))
}

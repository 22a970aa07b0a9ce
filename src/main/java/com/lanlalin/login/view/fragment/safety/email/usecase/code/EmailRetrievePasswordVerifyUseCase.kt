/*
 * Checks the code typed in the retrieve-password flow through EmailRetrievePasswordModel. The user
 * id comes from the bundle and is 0 when it is absent. verify shows a loading dialog and sends the
 * user id, email and raw code. A true answer publishes the code on verifyCodeEvent, and any other
 * answer shows an error toast. resend asks the model for a fresh code for the same user and email
 * and reports through notifyResult. The limiter is keyed by a prefix plus the email.
 */
package com.lanlalin.login.view.fragment.safety.email.usecase.code

import com.lanlalin.center.web.UserOnError
import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.common.utils.ToastUtils
import com.lanlalin.login.R
import com.lanlalin.login.view.fragment.safety.email.EmailCodeLimiter
import com.lanlalin.login.view.fragment.safety.email.VerifyCodeVM
import com.lanlalin.login.view.fragment.safety.email.model.EmailRetrievePasswordModel

/**
 * 找回密码
 */
internal class EmailRetrievePasswordVerifyUseCase(viewModel: VerifyCodeVM) : BaseVerifyCodeUseCase(viewModel) {

    // 用户id
    private val userId = viewModel.bundle.getLong("user_id", 0L)

    /**
     * Built lazily on the first verify or resend call.
     */
    val model: EmailRetrievePasswordModel by lazy { EmailRetrievePasswordModel() }

    override fun verify() {
        val context = viewModel.application
        // Every callback below hides this dialog, so it never stays up after a response.
        viewModel.verifyEvents.showLoadingDialog(true)
        model.verifyCode(
            context,
            userId,
            viewModel.email,
            viewModel.verifyCode,
            object : OnResponseListener<Boolean> {
                // Code 1 is recorded whenever the request itself succeeds, even if the server
                // answers false. A null result is treated like false and leads to the toast.
                override fun onSuccess(result: Boolean?) {
                    updateState(1, null)
                    viewModel.verifyEvents.showLoadingDialog(false)
                    if (result == true) {
                        // The verified code itself is emitted, so whatever observes
                        // verifyCodeEvent receives the code.
                        viewModel.verifyEvents.verifyCodeEvent.value = viewModel.verifyCode
                    } else {
                        ToastUtils.showToast(
                            context,
                            R.string.verification_code_error
                        )
                    }
                }

                // There is no navigation on failure; the user stays on the code screen and only
                // sees the error tip.
                override fun onError(code: Int, message: String?) {
                    updateState(code, message)
                    viewModel.verifyEvents.showLoadingDialog(false)
                    UserOnError.showErrorTip(context, code)
                }

                override fun onServerError(code: Int) {
                    updateState(code, null)
                    viewModel.verifyEvents.showLoadingDialog(false)
                    UserOnError.showErrorTip(context, code)
                }

            })
    }

    override fun resend() {
        setResending(true)
        // Every callback clears the resending flag. Failures forward the server code, and success
        // first calls finishVerify and then reports code 1.
        model.sendCode(viewModel.application, userId, viewModel.email, object : OnResponseListener<Any> {
            override fun onError(code: Int, message: String?) {
                setResending(false)
                notifyResult(true, code, message)
            }

            override fun onServerError(code: Int) {
                setResending(false)
                notifyResult(true, code, null)
            }

            override fun onSuccess(result: Any?) {
                setResending(false)
                viewModel.finishVerify()
                notifyResult(true, 1, null)
            }
        })
    }

    /**
     * The email is part of the key, so each address is limited separately under the
     * retrieve-password prefix.
     */
    override fun isLimited(): Boolean {
        return EmailCodeLimiter.isLimited(
            "KEY_RETRIEVE_PASSWORD_",
            viewModel.email
        )
    }

    override fun remainingTime(): Long {
        return EmailCodeLimiter.remainingTime(
            "KEY_RETRIEVE_PASSWORD_",
            viewModel.email
        )
    }
}

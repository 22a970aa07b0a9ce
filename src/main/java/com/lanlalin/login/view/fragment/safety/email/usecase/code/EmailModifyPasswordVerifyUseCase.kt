/*
 * Checks the emailed code for the password-change flow by sending it to the third-party auth
 * endpoint. verify builds a ThirdPlatformAuthRequest from the view model's email and code plus the
 * bundle's action type. It shows a loading dialog and, in every callback, records the outcome with
 * updateState, hides the dialog and navigates to the verify-result page. resend asks EmailModel
 * for a new unbind code and reports the outcome through notifyResult. isLimited and remainingTime
 * read the limiter under one fixed key.
 */
package com.lanlalin.login.view.fragment.safety.email.usecase.code

import com.lanlalin.center.entity.ThirdPlatformAuthRequest
import com.lanlalin.center.entity.ThirdPlatformAuthResponse
import com.lanlalin.center.web.LoginTempApi
import com.lanlalin.center.web.UserOnError
import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.login.utils.SignatureUtils
import com.lanlalin.login.view.fragment.safety.email.EmailCodeLimiter
import com.lanlalin.login.view.fragment.safety.email.EmailNavigator
import com.lanlalin.login.view.fragment.safety.email.VerifyCodeVM
import com.lanlalin.login.view.fragment.safety.email.model.EmailModel

/**
 * 修改密码 解绑（原邮箱）
 */
class EmailModifyPasswordVerifyUseCase(viewModel: VerifyCodeVM) : BaseVerifyCodeUseCase(viewModel) {

    /**
     * Created lazily, so the model is only built the first time resend runs.
     */
    val model: EmailModel by lazy { EmailModel() }

    // 当前ActionType
    private val actionType: String = viewModel.bundle.getString("action_type", "")

    override fun verify() {
        val context = viewModel.application
        // The platform is the literal "email", the action type is empty when the bundle lacks
        // "action_type", and the code is sent through SignatureUtils.signaturePassword rather than
        // as typed.
        val request = ThirdPlatformAuthRequest(
            viewModel.email,
            actionType,
            "email",
            SignatureUtils.signaturePassword(viewModel.verifyCode)
        )
        // Shown before the request; each of the three callbacks hides it again, so a new callback
        // path must do the same.
        viewModel.verifyEvents.showLoadingDialog(true)

        // getInt yields 0 when "NAV_PAGE" is missing, and that value is still passed to the
        // navigator.
        val navPage = viewModel.bundle.getInt("NAV_PAGE")
        val navParams = mapOf("email" to viewModel.email)
        LoginTempApi.thirdPlatformAuth(
            context,
            request,
            object : OnResponseListener<ThirdPlatformAuthResponse> {
                override fun onSuccess(result: ThirdPlatformAuthResponse?) {
                    // A null result skips storing authCode, but the flow still navigates and
                    // records success with code 1.
                    result?.let {
                        viewModel.verifyEvents.authCode.setValue(it.authCode)
                    }
                    viewModel.verifyEvents.showLoadingDialog(false)

                    // 跳转
                    EmailNavigator.navigateVerifyResult(navPage, 1, navParams = navParams)

                    // 记录
                    updateState(1, null)
                }

                // The server code and message are recorded, shown as a tip and forwarded to the
                // result page, which receives the failure instead of success code 1.
                override fun onError(code: Int, message: String?) {
                    updateState(code, message)
                    UserOnError.showErrorTip(context, code)
                    viewModel.verifyEvents.showLoadingDialog(false)

                    EmailNavigator.navigateVerifyResult(navPage, code, message, navParams)
                }

                // No message is available here, so null is recorded and navigation uses the
                // default message argument.
                override fun onServerError(code: Int) {
                    updateState(code, null)
                    UserOnError.showErrorTip(context, code)
                    EmailNavigator.navigateVerifyResult(navPage, code, navParams = navParams)
                    viewModel.verifyEvents.showLoadingDialog(false)
                }

            })
    }

    /**
     * The unbind code is requested without passing the email; on success finishVerify runs before
     * notifyResult reports code 1.
     */
    override fun resend() {
        setResending(true)
        // 重新发送
        model.sendUnbindCode(viewModel.application, object : OnResponseListener<Any> {
            override fun onError(code: Int, msg: String) {
                setResending(false)
                notifyResult(true, code, msg)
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
     * Only the prefix is passed, with no email. EmailModifyPasswordUseCase.submit checks this same
     * key, so both read the same limiter entry.
     */
    override fun isLimited(): Boolean {
        return EmailCodeLimiter.isLimited("KEY_UNBIND_")
    }

    override fun remainingTime(): Long {
        return EmailCodeLimiter.remainingTime("KEY_UNBIND_")
    }
}

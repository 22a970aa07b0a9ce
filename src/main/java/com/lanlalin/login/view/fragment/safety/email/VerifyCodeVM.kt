package com.lanlalin.login.view.fragment.safety.email

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import com.lanlalin.center.web.error.ServerOnError
import com.lanlalin.common.base.app.mvvm.BaseModel
import com.lanlalin.common.base.app.mvvm.BundleViewModel
import com.lanlalin.common.base.event.SingleLiveEvent
import com.lanlalin.common.command.ReplyCommand
import com.lanlalin.common.utils.ToastUtils
import com.lanlalin.login.R
import com.lanlalin.login.view.fragment.safety.email.usecase.code.BaseVerifyCodeUseCase
import com.lanlalin.login.view.fragment.safety.email.usecase.code.EmailModifyPasswordVerifyUseCase
import com.lanlalin.login.view.fragment.safety.email.usecase.code.EmailRetrievePasswordVerifyUseCase

/**
 * The verify-code page: shows the email the code went to, takes the code and checks it through the
 * page's use case; without one (a flow whose check the app lacks) next hands the typed code on as
 * verifyCodeEvent. The send button follows the limiter: it counts the cooldown down, then sends.
 */
class VerifyCodeVM(context: Application, bundle: Bundle?) : BundleViewModel<BaseModel>(context, bundle) {
    val navPage = mBundle.getInt("NAV_PAGE", -1)
    val email: String = mBundle.getString("email") ?: ""
    var verifyCode = ""
        private set
    val verifyEvents = VerifyEvents()

    private val useCase: BaseVerifyCodeUseCase? = when (navPage) {
        17, 22, 23 -> EmailModifyPasswordVerifyUseCase(this)
        201 -> EmailRetrievePasswordVerifyUseCase(this)
        else -> null
    }
    val canSend = useCase != null
    val nextEnabled = ObservableField(false)
    val sendText = ObservableField("")
    val sendEnabled = ObservableField(false)
    private var resending = false
    private val handler = Handler(Looper.getMainLooper())
    private val tick = Runnable { refreshSend() }

    val codeChanged = ReplyCommand { s: String ->
        verifyCode = s.trim()
        nextEnabled.set(verifyCode.isNotEmpty())
    }
    val nextCommand = ReplyCommand<Any> { useCase?.verify() ?: verifyEvents.verifyCodeEvent.setValue(verifyCode) }
    val sendCommand = ReplyCommand<Any> { if (sendEnabled.get() == true) useCase?.resend() }

    init {
        refreshSend()
    }

    /** A new code went out: its cooldown starts. */
    fun finishVerify() {
        EmailCodeLimiter.codeSent(navPage, email)
        refreshSend()
    }

    fun setResending(resending: Boolean) {
        this.resending = resending
        refreshSend()
    }

    /** The outcome of a send: a toast saying the code went out, or the error. */
    fun onSendResult(show: Boolean, code: Int, message: String?) {
        if (!show) return
        if (code == 1) ToastUtils.showShortToast(application, R.string.login_nav_code_sent)
        else ServerOnError.showOnServerError(application, code)
    }

    private fun refreshSend() {
        handler.removeCallbacks(tick)
        val left = useCase?.remainingTime() ?: 0
        if (left > 0) {
            sendText.set(application.getString(R.string.login_nav_send_code_in, (left + 999) / 1000))
            handler.postDelayed(tick, 1000)
        } else {
            sendText.set(application.getString(R.string.login_nav_send_code))
        }
        sendEnabled.set(canSend && left <= 0 && !resending)
    }

    override fun onCleared() {
        handler.removeCallbacks(tick)
        super.onCleared()
    }

    class VerifyEvents : BundleViewModel.LoadingDialogObservable() {
        /** The server's auth code for a checked code (modify-password flows). */
        val authCode = SingleLiveEvent<String?>()

        /** A code accepted (retrieve password) or handed on unchecked (pages without a use case). */
        val verifyCodeEvent = SingleLiveEvent<String>()
    }
}

/*
 * Backs the enter-email page: navPage from the bundle picks the title, the prefill, the analytics
 * type and the use case that requests a code. Typed text flows through emailChanged into
 * emailField and inputNotEmpty. nextCommand checks the trimmed address, then either passes it to
 * the use case or logs an error and shows a toast. The fragment observes emailEvents to move on
 * with the email and to drive the loading dialog.
 */
package com.lanlalin.login.view.fragment.safety.email

import android.app.Application
import android.os.Bundle
import androidx.databinding.ObservableField
import com.lanlalin.businessevent.login.BusinessEventLogger
import com.lanlalin.center.entity.AccountCenter
import com.lanlalin.center.extension.getString
import com.lanlalin.common.base.app.mvvm.BaseModel
import com.lanlalin.common.base.app.mvvm.BundleViewModel
import com.lanlalin.common.base.event.SingleLiveEvent
import com.lanlalin.common.command.ReplyCommand
import com.lanlalin.common.utils.CommonHelper
import com.lanlalin.common.utils.ToastUtils
import com.lanlalin.login.R
import com.lanlalin.login.view.fragment.safety.email.usecase.email.EmailUseCaseFactory

/**
 * Email 绑定，更换三个页面的 "输入 Email 地址" 页面的 ViewModel
 */
class EnterEmailVM(context: Application, bundle: Bundle?) : BundleViewModel<BaseModel>(context, bundle) {

    override fun initMessenger() {
        // do nothing
    }

    /**
     * Is -1 when absent; it must stay above useCase, which reads it while the object is being
     * built.
     */
    private val navPage = mBundle.getInt("NAV_PAGE", -1)

    /**
     * 提交 email 事件管理器
     */
    val emailEvents = EmailEvents()

    private val useCase = EmailUseCaseFactory.getUseCase(this, navPage)
    /**
     * Is 0 when the bundle has no user_id; the bundle is read only on first access.
     */
    val userId: Long by lazy { mBundle.getLong("user_id", 0L) }

    /** 输入框不为空 */
    val inputNotEmpty = ObservableField(false)

    /** 邮件输入变化 */
    val emailChanged = ReplyCommand { s: String -> onEmailInput(s.trim()) }

    /** 输入的邮件地址 */
    val emailField = ObservableField("")

    val titleField = ObservableField("")
    val nextCommand = ReplyCommand<Any> { onNextClick() }

    private fun setupPage() {
        when (navPage) {
            1,
            16,
            200 -> {  // 绑定 Email
                titleField.set(getString(R.string.bind_input_email_title))
                if (navPage == 16) {
                    // Only the page-16 flow prefills the field with the account's current email.
                    emailField.set(AccountCenter.newInstance().email.get())
                }
                BusinessEventLogger.report(
                    "account_display_input_email_page", extras = mapOf("type" to EmailNavigator.of(navPage))
                )

            }
            4,
            12,
            20 -> {
                titleField.set(getString(R.string.login_input_email_title))


                BusinessEventLogger.report(
                    "account_display_input_email_page", extras = mapOf("type" to EmailNavigator.of(navPage))
                )
            }
            else -> {
                BusinessEventLogger.report(
                    "account_display_input_email_page", extras = mapOf("type" to EmailNavigator.of(navPage))
                )
            }
        }
    }

    private fun submitEmail() {
        // A null field becomes "", which fails the email check below.
        val email = emailField.get()?.trim() ?: ""
        // A valid address goes to the page's use case to request a code; otherwise the error is
        // logged with code -3 and a toast is shown.
        if (CommonHelper.isEmail(email)) {
            useCase.submit(email)
        } else {
            EmailNavigator.emailError(navPage, -3, "bind email pattern error", "action_next", mapOf("email" to email))
            ToastUtils.showShortToast(getApplication(), R.string.bind_email_pattern_error)
        }
    }


    /**
     * 点击下一步
     */
    private fun onNextClick() {
        submitEmail()
    }

    private fun onEmailInput(input: String) {
        inputNotEmpty.set(input.isNotEmpty())
        if (input == emailField.get()) {
            return
        }
        emailField.set(input)
    }

    /**
     * Placed after every property so setupPage finds titleField, emailField and navPage already
     * set; Kotlin runs property initializers and init blocks in textual order.
     */
    init {
        setupPage()
        initMessenger()
    }

    class EmailEvents : BundleViewModel.LoadingDialogObservable() {
        val nextEmail = SingleLiveEvent<String>()
    }
}

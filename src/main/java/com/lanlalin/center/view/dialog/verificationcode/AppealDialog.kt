/*
 * A full-screen appeal dialog bound to a data-binding layout, with this class as its view model.
 * On creation it takes the account and userId from the object that Gson builds from msg. The
 * email and description fields are written through the bound commands. When the user confirms,
 * onAppeal checks both fields and asks LoginTempApi for the appeal status. It posts the appeal
 * only if no waiting time remains. isLoading serves both as the bound busy state and as a guard
 * against double submission. Every dismissal calls elseListener.
 */
package com.lanlalin.center.view.dialog.verificationcode

import android.content.Context
import android.view.LayoutInflater

import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField

import com.google.gson.Gson
import com.lanlalin.center.R
import com.lanlalin.center.databinding.BaseDialogAppealBinding
import com.lanlalin.center.entity.NewUserAppealErrorResponse
import com.lanlalin.center.entity.NewUserAppealStatusResponse
import com.lanlalin.center.entity.UserNewAppealRequest
import com.lanlalin.center.view.dialog.FullScreenDialog
import com.lanlalin.center.web.LoginTempApi
import com.lanlalin.center.web.error.ServerOnError
import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.common.command.ReplyCommand
import com.lanlalin.common.interfaces.ReportDataAdapter
import com.lanlalin.common.utils.ToastUtils

import rx.functions.Action0

class AppealDialog(context: Context, val msg: String, elseListener: Action0?) : FullScreenDialog(context) {
    /**
     * An observable busy flag read by the layout. onAppeal also checks it to refuse a second
     * request while one is in progress.
     */
    var isLoading = ObservableField(false)
    var btnText = ObservableField("")
    var account = ObservableField<String>("")
    var userId: Long? = 0
    var email: String? = ""
    var desc: String? = ""
    /**
     * The binding calls these commands on text changes, which keeps email and desc in step with
     * the input fields.
     */
    var onEmailCommand = ReplyCommand<String>{ email = it }
    var onDescCommand = ReplyCommand<String>{desc = it}
    var elseListener: Action0? = elseListener
    val closeCommand = ReplyCommand<Any?> {
        dismiss()
    }
    val sureCommand = ReplyCommand<Any?> {
        onAppeal()
    }

    private fun initMsg() {
        isLoading.set(true)
        val item = Gson().fromJson(msg, NewUserAppealErrorResponse::class.java)
        account.set(item.account)
        userId = item.userId
        isLoading.set(false)
    }

    private fun onAppeal() {
        // Email and description must be non-empty before the busy check. A blocked attempt
        // therefore shows a toast instead of being ignored silently.
        if (email.isNullOrEmpty()) {
            ToastUtils.showShortToast(context, R.string.account_email_is_empty)
            return
        }
        if (desc.isNullOrEmpty()) {
            ToastUtils.showShortToast(context, R.string.input_et_not_empty)
            return
        }
        if (isLoading.get() == true) return
        isLoading.set(true)
        // The status query needs userId, which initMsg filled from the parsed message; without one
        // the busy flag is cleared again.
        if (userId != null) {
            LoginTempApi.getAppealStatus(userId!!, object : OnResponseListener<NewUserAppealStatusResponse> {
                override fun onError(code: Int, message: String?) {
                    isLoading.set(false)
                    ServerOnError.showOnServerError(context, code)
                }

                override fun onServerError(code: Int) {
                    ServerOnError.showOnServerError(context, code)
                    isLoading.set(false)
                }

                override fun onSuccess(response: NewUserAppealStatusResponse?) {
                    if (response != null) {
                        if (response.countDown > 0) {
                            // countDown is divided by 60 using integer division, with a minimum of
                            // 1. For example, 45 gives 0, which becomes 1, and 150 gives 2.
                            val minutes: Int = (response.countDown / 60).let {
                                if (it == 0) 1
                                else it
                            }
                            ToastUtils.showToast(context, context.getString(R.string.base_dialog_appeal_time_limit, minutes.toString()))
                            isLoading.set(false)
                        } else {
                            // With no wait remaining, this sends account, description, email and
                            // userId. AppealInfoResponseListener receives this dialog to handle
                            // the outcome.
                            LoginTempApi.postAppealInfo(UserNewAppealRequest(account.get(), desc ?: return, email ?: return, userId), AppealInfoResponseListener(this@AppealDialog))
                        }
                    } else {
                        isLoading.set(false)
                    }
                }

            })
        } else isLoading.set(false)
    }

    /**
     * Every close path, including closeCommand, runs elseListener first and then the normal
     * dismissal.
     */
    override fun dismiss() {
        elseListener?.call()
        super.dismiss()
    }

    /**
     * The init block comes after all property declarations, so the commands and observables exist
     * before the binding receives this view model.
     */
    init {
        val binding = DataBindingUtil.inflate<BaseDialogAppealBinding>(LayoutInflater.from(context), R.layout.base_dialog_appeal, null, false)
        binding.viewModel = this
        setContentView(binding.root)
        initMsg()
        ReportDataAdapter.onEvent(context, "verify_show_appeal")
    }
}

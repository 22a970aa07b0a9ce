/*
 * An activity that works as a blocking change-password dialog. Its layout binds to this class: the
 * two input commands fill password and retryPassword, and sureCommand starts the change.
 * onModifyPasswordPsw checks the inputs and shows errors through the two helper-text fields. It
 * then sends both values with the current user id to UserApi.newPkgModifyPwd. On success the user
 * is logged out through LoginManager. isLoading blocks repeat submissions and is cleared on each
 * outcome. Back presses are ignored, so the screen closes only through what happens after a
 * successful change.
 */
package com.lanlalin.center.view.dialog.verificationcode

import android.os.Bundle
import android.view.LayoutInflater

import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField

import com.lanlalin.center.R
import com.lanlalin.center.databinding.BaseDialogChangePaseswordBinding
import com.lanlalin.center.entity.AccountCenter
import com.lanlalin.center.router.manager.LoginManager
import com.lanlalin.center.web.UserApi
import com.lanlalin.center.web.error.ServerOnError
import com.lanlalin.common.base.rx.BaseRxAppCompatActivity
import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.common.command.ReplyCommand
import com.lanlalin.common.interfaces.ReportDataAdapter
import com.lanlalin.common.messenger.Messenger
import com.lanlalin.common.utils.AppToastUtils
import com.lanlalin.common.utils.ToastUtils

class ChangePasswordDialog : BaseRxAppCompatActivity() {
    /**
     * These helper texts sit under the new and confirm fields. They are set to show validation
     * errors and cleared once the inputs pass.
     */
    var newHelperText = ObservableField<String>("")
    var confirmHelperText = ObservableField<String>("")
    var isLoading = ObservableField(false)
    var password: String? = ""
    var retryPassword: String? = ""
    /**
     * The binding calls this on every edit of the new-password field, so password always holds the
     * latest text.
     */
    var onNewPasswordCommand = ReplyCommand<String>{
        password = it
    }
    var onConfirmPasswordCommand = ReplyCommand<String>{  retryPassword = it }

    private fun initView() {
        val binding: BaseDialogChangePaseswordBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.base_dialog_change_pasesword, null, false)
        binding.viewModel = this
        setContentView(binding.root)
        ReportDataAdapter.onEvent(this, "verify_show_psw_change")
    }

    val sureCommand = ReplyCommand<Any?> {
        onModifyPasswordPsw()
    }

    private fun onModifyPasswordPsw() {
        // An untouched or cleared field (password "" or null) gets the empty-password text.
        if (password.isNullOrEmpty()) {
            newHelperText.set(getString(R.string.login_change_password_new_empty))
            return
        }
        if (password!!.length < 6) {
            newHelperText.set(getString(R.string.login_account_password_less_6))
            return
        }
        // This is Kotlin structural equality, so the two strings must match character for
        // character. A null confirm value fails unless password is also null.
        if (password != retryPassword) {
            confirmHelperText.set(getString(R.string.login_account_password_not_compare))
            return
        }
        // The busy check comes after validation, so input errors are still shown while a request
        // is pending.
        if (isLoading.get() == true) {
            return
        }
        newHelperText.set("")
        confirmHelperText.set("")
        isLoading.set(true)
        // The user id comes from AccountCenter. Without it, no request is sent.
        val userId = AccountCenter.newInstance().userId.get() ?: return
        UserApi.newPkgModifyPwd(this, password, retryPassword, userId, object : OnResponseListener<Any?> {
            override fun onError(code: Int, msg: String) {
                when (code) {
                    // Code 30 is not shown here; it is broadcast as the "token.account_ctrl_limit"
                    // message for other listeners. Code 1031 gets its own toast, and any other
                    // code uses the shared server-error display.
                    30 -> Messenger.getDefault().sendNoMsg("token.account_ctrl_limit")
                    1031 -> ToastUtils.showToast(this@ChangePasswordDialog, R.string.base_dialog_password_same)
                    else -> ServerOnError.showOnServerError(this@ChangePasswordDialog, code)
                }
                isLoading.set(false)
            }

            override fun onServerError(code: Int) {
                ServerOnError.showOnServerError(this@ChangePasswordDialog, code)
                isLoading.set(false)
            }

            override fun onSuccess(result: Any?) {
                AppToastUtils.showShortPositiveTipToast(this@ChangePasswordDialog, R.string.base_dialog_safe_question_reset_sucess)
                // The user id is read again at success time. The logout call receives it along
                // with the flag true.
                val userId = AccountCenter.newInstance().userId.get() ?: return
                LoginManager.logoutOnModifyPwd(this@ChangePasswordDialog, userId, true)
                ReportDataAdapter.onEvent(this@ChangePasswordDialog, "verify_change_psw_suc")
                isLoading.set(false)
            }
        })
    }

    override fun onBackPressed() {
        // Back is blocked; the dialog can only be left by changing the password
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView calls setContentView, so it runs only after super.onCreate has set up the
        // activity.
        initView()
    }
}

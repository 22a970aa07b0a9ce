/*
 * Drives an account-safety screen. It exposes observable flags for password, masked email, Google
 * and Facebook bindings and the tsv switch, and turns user commands into server calls or into
 * events in SafetyEvents that the view observes. Construction runs refreshAll and registers
 * Messenger tokens, so verification flows finished elsewhere come back through onEmailVerified
 * into handleVerifySuccess, which dispatches on actionType. The binding flags come only from
 * thirdPartyAccounts, which changes only through setThirdPartyAccounts. Each request path shows a
 * loading dialog, either through DialogUtils or through events.showLoadingDialog, and its
 * callbacks hide it the same way.
 */
package com.lanlalin.login.view.fragment.safety

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.databinding.ObservableField
import com.lanlalin.center.entity.AccountCenter
import com.lanlalin.center.entity.account.AccountSettingsResponse
import com.lanlalin.center.entity.account.CheckChangePasswordTypeResponse
import com.lanlalin.center.entity.account.EmailBindCheckResponse
import com.lanlalin.center.entity.account.ThirdPartyAccountResponse
import com.lanlalin.center.entity.account.TsvToggleRequest
import com.lanlalin.center.entity.account.TsvToggleResponse
import com.lanlalin.center.extension.getString
import com.lanlalin.center.router.manager.AppManager
import com.lanlalin.center.utils.DialogUtils
import com.lanlalin.center.web.LoginTempApi
import com.lanlalin.center.web.UserApi
import com.lanlalin.center.web.error.ServerOnError
import com.lanlalin.common.base.app.mvvm.BundleViewModel
import com.lanlalin.common.base.event.SingleLiveEvent
import com.lanlalin.common.base.event.UISingleLiveEvent
import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.common.command.ReplyCommand
import com.lanlalin.common.messenger.Messenger
import com.lanlalin.common.utils.AppToastUtils
import com.lanlalin.common.utils.CommonHelper
import com.lanlalin.common.utils.LifecycleUtils
import com.lanlalin.common.utils.ToastUtils
import com.lanlalin.login.R
import com.lanlalin.login.entity.VerifySuccessInfo
import com.lanlalin.login.utils.SignatureUtils
import com.lanlalin.login.view.fragment.safety.email.EmailCodeLimiter
import com.lanlalin.login.view.fragment.safety.email.model.EmailModel
import com.lanlalin.login.view.fragment.safety.setpassword.model.PasswordModel

/**
 * Its model is an EmailModel, used here for the email-bind check and the unbind-code request.
 */
class AccountSafetyVM(
    context: Application,
    bundle: Bundle?
) : BundleViewModel<EmailModel>(context, bundle, EmailModel()) {

    /**
     * Null until setThirdPartyAccounts is called; while null, updateBindingFlags sets both binding
     * flags to false, and both switch commands take their bind branch.
     */
    private var thirdPartyAccounts: List<ThirdPartyAccountResponse>? = null

    /**
     * hasPassword and maskedEmail are copied from AccountCenter by updateAccountInfo, while
     * tsvEnabled is filled from the server by loadAccountSetting.
     */
    val hasPassword = ObservableField(false)
    val maskedEmail = ObservableField("")
    val googleBound = ObservableField(false)
    val facebookBound = ObservableField(false)
    val tsvEnabled = ObservableField(false)
    val events = SafetyEvents()

    /**
     * Evaluated once at construction and never refreshed here: true only when tpUserCanSetEmailPwd
     * is exactly false, while true or null both give false.
     */
    val canSetEmailPassword: ObservableField<Boolean> = ObservableField(AccountCenter.newInstance().tpUserCanSetEmailPwd.get() == false)
    /**
     * Created on first use, which is the first changePassword call.
     */
    val passwordModel by lazy { PasswordModel() }

    val modifyPasswordCommand = ReplyCommand<Any> {
        changePassword()
    }
    /**
     * Passes null, so a bind started from this button carries no verification info into
     * emailBindEvent.
     */
    val bindEmailCommand = ReplyCommand<Any> {
        onEmailBindRequested(null)
    }
    val deleteAccountCommand = ReplyCommand<Any> {
        postDeleteAccount()
    }
    /**
     * Matches the first entry whose platform contains "facebook" as a substring. With no match the
     * view is asked to bind; otherwise the account id is published. In both cases facebookBound is
     * inverted at once, before any server answer, and it is only recomputed by updateBindingFlags.
     */
    val switchFacebookCommand = ReplyCommand<Any> {
        val facebookAccount = thirdPartyAccounts?.firstOrNull { it.platform.contains("facebook") }
        if (facebookAccount == null) {
            events.bindFacebookEvent.call()
        } else {
            events.facebookIdEvent.value = facebookAccount.id
        }
        facebookBound.get()?.let { facebookBound.set(!it) }
    }
    /**
     * Same flow as the Facebook command, matching platforms that contain "google" and inverting
     * googleBound right away.
     */
    val switchGoogleCommand = ReplyCommand<Any> {
        val googleAccount = thirdPartyAccounts?.firstOrNull { it.platform.contains("google") }
        if (googleAccount == null) {
            events.bindGoogleEvent.call()
        } else {
            events.googleIdEvent.value = googleAccount.id
        }
        googleBound.get()?.let { googleBound.set(!it) }
    }
    /**
     * The switch value may be null; onTsvToggleChanged compares it with tsvEnabled as is.
     */
    val tsvToggleCommand = ReplyCommand<Boolean> { isChecked ->
        onTsvToggleChanged(isChecked)
    }

    /**
     * refreshAll runs before the Messenger tokens are registered, so it only reads AccountCenter
     * and starts the account-setting request.
     */
    init {
        refreshAll()
        initMessenger()
    }

    /**
     * Skips the request when the current activity is not active, leaving tsvEnabled as it was. On
     * success only the string "1" turns tsv on; any other value, or a null response, sets it off.
     * Errors leave the flag unchanged.
     */
    private fun loadAccountSetting() {
        val activity = AppManager.getCurrentActivity()
        if (!LifecycleUtils.isActive(activity)) return
        DialogUtils.newsInstant().showLoadingDialog(activity)
        UserApi.getAccountSetting(application, object : OnResponseListener<AccountSettingsResponse> {
            override fun onSuccess(response: AccountSettingsResponse?) {
                DialogUtils.newsInstant().hideLoadingDialog()
                if ("1" == response?.tsv) {
                    tsvEnabled.set(true)
                } else {
                    tsvEnabled.set(false)
                }
            }

            override fun onError(code: Int, message: String) {
                DialogUtils.newsInstant().hideLoadingDialog()
            }

            override fun onServerError(code: Int) {
                DialogUtils.newsInstant().hideLoadingDialog()
            }
        })
    }

    private fun updateAccountInfo() {

        // Example: a null or empty email shows the question_unfinished text; otherwise the address
        // is masked by CommonHelper.
        val email = AccountCenter.newInstance().email.get()
        if (email.isNullOrEmpty()) {
            maskedEmail.set(getString(R.string.question_unfinished))
        } else {
            maskedEmail.set(CommonHelper.getMaskEmail(email))
        }
        // True only when the stored value is exactly true, so null counts as no password.
        hasPassword.set(AccountCenter.newInstance().hasPassword.get() == true)
    }

    /**
     * Email address unbound successfully
     */
    private fun onUnbindEmailSuccess() {
        updateAccountInfo()
    }

    /**
     * Email address bound successfully
     */
    private fun onBindEmailSuccess() {
        updateAccountInfo()
    }

    /**
     * Obtain the authentication code to verify the result
     */
    private fun onEmailVerified(info: VerifySuccessInfo?) {
        // A null payload is ignored, so no action is dispatched.
        if (info != null) {
            handleVerifySuccess(info)
        }
    }

    override fun initMessenger() {
        // The token strings must match what the senders post. The bind and unbind tokens only
        // re-read AccountCenter and do not query the server.
        Messenger.getDefault().registerByObject(this, "token.unbind.email.success") { onUnbindEmailSuccess() }
        Messenger.getDefault().registerByObject(this, "token.bind.email.success") { onBindEmailSuccess() }
        Messenger.getDefault().registerByObject(
            this,
            "token.verify.email.code.success",
            VerifySuccessInfo::class.java
        ) { info -> onEmailVerified(info) }
    }

    /**
     * Shows loading before the type check. On success verifyType 1 is forwarded unchanged to
     * tsvVerifyEvent, 3 and 4 become the fixed values 16 and 10 on passwordVerifyEvent, and -1
     * broadcasts the account-limit token. Other values and a null response only hide the dialog.
     */
    private fun changePassword() {
        events.showLoadingDialog(true)
        passwordModel.checkChangePasswordType(application, object : OnResponseListener<CheckChangePasswordTypeResponse?> {
            override fun onSuccess(response: CheckChangePasswordTypeResponse?) {
                events.showLoadingDialog(false)
                if (response != null) {
                    when (response.verifyType) {
                        -1 -> Messenger.getDefault().sendNoMsg("token.account_ctrl_limit")
                        1 -> events.tsvVerifyEvent.setValue(response.verifyType)
                        3 -> events.passwordVerifyEvent.setValue(16)
                        4 -> events.passwordVerifyEvent.setValue(10)
                        else -> {}
                    }
                }
            }

            override fun onError(code: Int, message: String?) {
                events.showLoadingDialog(false)
            }

            override fun onServerError(code: Int) {
                events.showLoadingDialog(false)
            }
        })
    }

    private fun onTsvToggleChanged(isChecked: Boolean?) {
        // Example: tsvEnabled is true and the switch reports true, so nothing is sent. Otherwise
        // the flag is set first and sendTsvToggle inverts it again if the request does not
        // succeed.
        if (tsvEnabled.get() == isChecked) {
            return
        }
        tsvEnabled.set(isChecked)
        sendTsvToggle()
    }

    /**
     * Builds a request from the verified info: the platform, the auth code passed through
     * SignatureUtils, and the user id, using 0 when none is stored. Success flips tsvEnabled back to
     * the value sendTsvToggle had undone; a failed response, an error or a server error shows the
     * verify_email_fail toast.
     */
    private fun toggleTsv(info: VerifySuccessInfo) {
        val context = application
        val request = TsvToggleRequest()
        request.platform = info.authPlatform
        request.authCode = SignatureUtils.signaturePassword(info.authCode)
        request.userId = AccountCenter.newInstance().userId.get() ?: 0L
        UserApi.toggleTsv(application, request, object : OnResponseListener<TsvToggleResponse?> {
            override fun onSuccess(response: TsvToggleResponse?) {
                events.showLoadingDialog(false)
                if (response != null && response.success) {
                    tsvEnabled.set(!(tsvEnabled.get() ?: false))
                } else {
                    ToastUtils.showToast(context, R.string.verify_email_fail)
                }
            }

            override fun onError(code: Int, message: String) {
                events.showLoadingDialog(false)
                ToastUtils.showToast(context, R.string.verify_email_fail)
            }

            override fun onServerError(code: Int) {
                events.showLoadingDialog(false)
                ToastUtils.showToast(context, R.string.verify_email_fail)
            }
        })
    }

    private fun handleVerifySuccess(info: VerifySuccessInfo) {
        // Any actionType not listed, and "email_unbind", does nothing. "pwd_change" runs the
        // password-type check again from the start.
        when (info.actionType) {
            "email_bind" -> onEmailBindRequested(info)
            "email_unbind" -> {
            }
            "tp_bind" -> postThirdPartyBind(info)
            "tp_unbind" -> postThirdPartyUnbind(info)
            "pwd_change" -> changePassword()
            "tsv_toggle" -> toggleTsv(info)
        }
    }

    /**
     * Sends a fresh TsvToggleRequest with no fields set here. If the current activity is not
     * active, nothing is sent, and the value set by onTsvToggleChanged stays.
     */
    private fun sendTsvToggle() {
        val activity = AppManager.getCurrentActivity()
        if (!LifecycleUtils.isActive(activity)) return
        DialogUtils.newsInstant().showLoadingDialog(activity)
        UserApi.toggleTsv(application, TsvToggleRequest(), object : OnResponseListener<TsvToggleResponse?> {
            override fun onSuccess(response: TsvToggleResponse?) {
                if (response != null && response.success) {
                    DialogUtils.newsInstant().hideLoadingDialog()
                    return
                }
                DialogUtils.newsInstant().hideLoadingDialog()
                // Every path that is not a success inverts tsvEnabled, undoing onTsvToggleChanged.
                // Example: the switch goes from off to on, and the server answers verifyType 2, so
                // tsvFailEvent fires and the flag returns to off; verifyType 0 would show the
                // toggle_tsv_error toast instead.
                if (response != null && response.verifyType > 0) {
                    events.tsvFailEvent.call()
                    tsvEnabled.set(!(tsvEnabled.get() ?: false))
                } else {
                    ToastUtils.showToast(activity, R.string.toggle_tsv_error)
                    tsvEnabled.set(!(tsvEnabled.get() ?: false))
                }
            }

            override fun onError(code: Int, message: String) {
                tsvEnabled.set(!(tsvEnabled.get() ?: false))
                DialogUtils.newsInstant().hideLoadingDialog()
            }

            override fun onServerError(code: Int) {
                tsvEnabled.set(!(tsvEnabled.get() ?: false))
                DialogUtils.newsInstant().hideLoadingDialog()
            }
        })
    }

    private fun postThirdPartyUnbind(info: VerifySuccessInfo) {
        events.thirdPartyUnbindEvent.value = info
    }

    private fun updateBindingFlags() {
        // Recomputed from the list using the same substring matches as the switch commands; this
        // overwrites any inversion made by those commands.
        googleBound.set(thirdPartyAccounts?.firstOrNull { it.platform.contains("google") } != null)
        facebookBound.set(thirdPartyAccounts?.firstOrNull { it.platform.contains("facebook") } != null)
    }

    /**
     * AccountCenter's email decides the path: with no email the bind check runs, otherwise
     * emailCodeEvent starts the code flow.
     */
    private fun onEmailBindRequested(info: VerifySuccessInfo?) {
        val email = AccountCenter.newInstance().email.get()
        if (email.isNullOrEmpty()) {
            // No email address is bound yet: start a binding request
            checkEmailBind(info)
        } else {
            // The email address to retrieve the verification code is to unbind the email address
            events.emailCodeEvent.call()
        }
    }

    private fun postThirdPartyBind(info: VerifySuccessInfo) {
        events.thirdPartyBindEvent.value = info
    }

    private fun checkEmailBind(info: VerifySuccessInfo?) {
        // No loading dialog is used here. verifyType 1 asks for verification first, 0 posts
        // emailBindEvent with the given info (null when started from bindEmailCommand), and -1
        // broadcasts the account-limit token. Other values are ignored; failures show their tip.
        model.checkEmailBindType(application, object : OnResponseListener<EmailBindCheckResponse> {
            override fun onSuccess(data: EmailBindCheckResponse) {
                when (data.verifyType) {
                    1 -> events.emailVerifyEvent.call()
                    0 -> events.emailBindEvent.value = info
                    -1 -> Messenger.getDefault().sendNoMsg("token.account_ctrl_limit")
                }
            }

            override fun onError(code: Int, message: String) = AppToastUtils.showShortNegativeTipToast(application, message)

            override fun onServerError(code: Int) = ServerOnError.showOnServerError(application, code)
        })
    }

    private fun postDeleteAccount() {
        events.deleteAccountEvent.call()
    }

    /**
     * Unbind email
     */
    fun unbindEmail() {
        // The limiter is keyed "KEY_UNBIND_". When it allows a send, a code is requested and
        // unbindEmailEvent fires only on success. When it does not, the event fires at once
        // without a request, so the view moves on without a new code.
        if (EmailCodeLimiter.canSendCode("KEY_UNBIND_")) {
            events.showLoadingDialog(true)
            model.sendUnbindCode(application, object : OnResponseListener<Any?> {
                override fun onError(code: Int, message: String) {
                    events.showLoadingDialog(false)
                }

                override fun onServerError(code: Int) {
                    events.showLoadingDialog(false)
                }

                override fun onSuccess(data: Any?) {
                    events.unbindEmailEvent.call()
                    events.showLoadingDialog(false)
                }
            })
        } else {
            events.unbindEmailEvent.call()
        }
    }

    /**
     * Initialize the state of each switch
     */
    fun refreshAll() {
        //Refresh email address
        updateAccountInfo()
        //Refresh TSV
        loadAccountSetting()
        //Refresh third-party
        updateBindingFlags()
    }

    /**
     * LoginTempApi.getBindThirdPlatformList
     */
    fun loadThirdPartyList(context: Context) {
        DialogUtils.newsInstant().showLoadingDialog(context)
        LoginTempApi.getBindThirdPlatformList(
            context,
            object : OnResponseListener<List<ThirdPartyAccountResponse>?> {
                override fun onError(code: Int, message: String?) {
                    DialogUtils.newsInstant().hideLoadingDialog()
                    // A null message becomes an empty string, so the toast still shows.
                    AppToastUtils.showShortNegativeTipToast(context, message ?: "")
                }

                override fun onServerError(code: Int) {
                    DialogUtils.newsInstant().hideLoadingDialog()
                    ServerOnError.showOnServerError(context, code)
                }

                override fun onSuccess(accounts: List<ThirdPartyAccountResponse>?) {
                    DialogUtils.newsInstant().hideLoadingDialog()
                    // The list must be stored before the flags are recomputed, because
                    // updateBindingFlags reads the field.
                    setThirdPartyAccounts(accounts)
                    updateBindingFlags()
                }
            }
        )
    }

    /**
     * Refreshes the email and TSV state
     */
    fun refreshAccountInfo() {
        // Unlike refreshAll, this leaves the third-party flags as they are.
        updateAccountInfo()
        loadAccountSetting()
    }

    fun setThirdPartyAccounts(list: List<ThirdPartyAccountResponse>?) {
        // Only replaces the list; the binding flags change on the next refreshAll or successful
        // loadThirdPartyList.
        thirdPartyAccounts = list
    }

    /**
     * Value-less events are UISingleLiveEvent and are fired with call(); the others carry a
     * payload assigned to value. The loading-dialog signal comes from the inherited observable
     * through showLoadingDialog.
     */
    class SafetyEvents : BundleViewModel.LoadingDialogObservable() {
        /**
         * Nullable because bindEmailCommand starts the bind with no verification info.
         */
        val emailBindEvent = SingleLiveEvent<VerifySuccessInfo?>()
        val bindFacebookEvent = UISingleLiveEvent()
        val bindGoogleEvent = UISingleLiveEvent()
        val thirdPartyBindEvent = SingleLiveEvent<VerifySuccessInfo>()

        // Delete account
        val deleteAccountEvent = UISingleLiveEvent()

        val popupMessageEvent = SingleLiveEvent<String>()

        /**
         * Receives the fixed values 16 or 10 chosen by changePassword from the server's
         * verifyType.
         */
        val passwordVerifyEvent = SingleLiveEvent<Int>()

        //Modify password tsv/code
        val tsvVerifyEvent = SingleLiveEvent<Int>()
        val emailCodeEvent = UISingleLiveEvent()

        val tsvFailEvent = UISingleLiveEvent()

        val emailVerifyEvent = UISingleLiveEvent()

        val errorMessageEvent = SingleLiveEvent<String>()

        //Unbind email
        val unbindEmailEvent = UISingleLiveEvent()
        val thirdPartyUnbindEvent = SingleLiveEvent<VerifySuccessInfo>()

        //Id of the bound Facebook account
        val facebookIdEvent = SingleLiveEvent<Long?>()

        //Id of the bound Google account
        val googleIdEvent = SingleLiveEvent<Long?>()
    }
}

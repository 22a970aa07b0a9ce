/*
 * Holds the state for entering a username and runs the availability check behind the next button.
 * usernameChangeCommand receives text changes and keeps nextEnabled in step with them.
 * submitCommand sends the account check through the current activity. Only a true result hides the
 * loading dialog and fires dialogEvent, which the fragment observes to move on. Every other
 * outcome shows a toast or server error and logs the click event with the code and message it got.
 */
package com.lanlalin.login.view.fragment.register.setname

import android.app.Application
import android.os.Bundle
import androidx.databinding.ObservableField
import com.lanlalin.businessevent.login.BusinessEventLogger
import com.lanlalin.center.extension.getString
import com.lanlalin.center.router.manager.AppManager
import com.lanlalin.center.web.LoginTempApi
import com.lanlalin.center.web.error.ServerOnError
import com.lanlalin.common.base.app.BaseApplication
import com.lanlalin.common.base.app.mvvm.BundleViewModel
import com.lanlalin.common.base.event.UISingleLiveEvent
import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.common.command.ReplyCommand
import com.lanlalin.common.utils.LifecycleUtils
import com.lanlalin.common.utils.ToastUtils
import com.lanlalin.login.R

class EnterUsernameVM(context: Application, bundle: Bundle) :
    BundleViewModel<EnterUsernameModel>(context, bundle, EnterUsernameModel()) {

    val loadingState = LoadingState()
    val nextEnabled = ObservableField(false)
    val tipText = ObservableField("")

    var username = ""
        private set

    /**
     * Equal values are skipped, so rebinding the same text causes no update.
     */
    val usernameChangeCommand = ReplyCommand<String> { value ->
        if (value != username) {
            username = value
            updateNextEnabled()
        }
    }
    val submitCommand = ReplyCommand<Any> { checkUsernameAvailable() }

    init {
        initMessenger()
        tipText.set("·${getString(R.string.register_complete_tip_1)}\n·${getString(R.string.register_complete_tip_2)}")
    }

    override fun initMessenger() {
    }

    private fun updateNextEnabled() {
        // For example, "abcde" has 5 characters and keeps next disabled, while "abcdef" has 6 and
        // enables it.
        val canNext = username.length >= 6
        nextEnabled.set(canNext)
    }

    private fun checkUsernameAvailable() {
        // The same type map goes with every report of this click: once here with no code, then
        // again after the result.
        val map = mapOf("type" to getAccountType())
        trackClickEvent(map)
        loadingState.showLoadingDialog(true)
        val context = AppManager.getCurrentActivity()
        // The request is sent only when the current activity is active; otherwise the method ends
        // after showing the loading dialog.
        if (LifecycleUtils.isActive(context)) {
            LoginTempApi.accountCheck(context, username, "1", object : OnResponseListener<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    // A null result takes the else branch too and is reported with code -1.
                    if (result == true) {
                        loadingState.showLoadingDialog(false)
                        loadingState.dialogEvent.call()
                        trackClickEvent(map, 1)
                    } else {
                        loadingState.showLoadingDialog(false)
                        ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.base_set_account_exits))
                        trackClickEvent(
                            map,
                            -1,
                            "Username already exists"
                        )
                        trackClickEvent(map)
                    }
                }

                override fun onError(code: Int, message: String) {
                    trackClickEvent(map, code, message)
                    trackClickEvent(map)
                    loadingState.showLoadingDialog(false)

                    // Three codes get their own toast text; any other code goes to the shared
                    // server error display.
                    when (code) {
                        1013 -> ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.base_set_account_error))
                        101 -> ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.base_set_account_exits))
                        7020 -> ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.login_account_error_7020))
                        else -> ServerOnError.showOnServerError(BaseApplication.getContext(), code)
                    }
                }

                override fun onServerError(code: Int) {
                    trackClickEvent(map, code)
                    loadingState.showLoadingDialog(false)
                    ServerOnError.showOnServerError(BaseApplication.getContext(), code)
                }
            })
        }
    }

    /**
     * Every report uses the same event name; the defaults leave the code and message null, as for
     * the first click report.
     */
    private fun trackClickEvent(map: Map<String, Any> = mutableMapOf(), code: Int? = null, message: String? = null) {
        BusinessEventLogger.reportEvent(
            "account_profile_page_click_next_step",
            errorCode = code,
            errorMsg = message,
            params = map
        )
    }

    fun getAccountType(): String {
        // A bundle with no "email" key gives "", so the type is "password".
        val email = bundle.getString("email", "")
        return if (email.isNotEmpty()) "email" else "password"
    }

    /**
     * Adds dialogEvent, a one-shot UI event, to the loading dialog observable so the fragment can
     * react to a successful check.
     */
    class LoadingState : BundleViewModel.LoadingDialogObservable() {
        val dialogEvent = UISingleLiveEvent()
    }
}

package com.lanlalin.center.view.dialog.verificationcode

import com.lanlalin.center.R
import com.lanlalin.center.web.error.ServerOnError
import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.common.utils.ToastUtils

/**
 * The server's answer to a posted appeal. Either way the dialog stops being busy; a sent appeal
 * shows a toast and closes the dialog, a failed one shows the error and leaves it open.
 */
class AppealInfoResponseListener(private val dialog: AppealDialog) : OnResponseListener<Any?> {
    override fun onSuccess(data: Any?) {
        dialog.isLoading.set(false)
        ToastUtils.showShortToast(dialog.context, R.string.base_dialog_appeal_success)
        dialog.dismiss()
    }

    override fun onError(code: Int, message: String?) = onServerError(code)

    override fun onServerError(code: Int) {
        dialog.isLoading.set(false)
        ServerOnError.showOnServerError(dialog.context, code)
    }
}

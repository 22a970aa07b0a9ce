package com.lanlalin.center.view.dialog.safe

import android.content.Context
import com.lanlalin.center.R
import com.lanlalin.center.web.error.ServerOnError
import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.common.utils.AppToastUtils

/** The server's answer to a safe-control report: a toast saying it was sent, or what went wrong. */
class SafeCtrlReportListener(private val context: Context) : OnResponseListener<Any?> {
    override fun onSuccess(data: Any?) =
        AppToastUtils.showShortPositiveTipToast(context, R.string.app_fragment_safe_ctrl_report_success)

    override fun onError(code: Int, message: String?) = ServerOnError.showOnServerError(context, code)

    override fun onServerError(code: Int) = ServerOnError.showOnServerError(context, code)
}

package com.lanlalin.businessevent.login

import com.lanlalin.common.base.app.BaseApplication
import com.lanlalin.common.interfaces.ReportDataAdapter

/** Login-flow business events, recorded through ReportDataAdapter. */
object BusinessEventLogger {
    /** An event with its params; errorCode and errorMsg are added as "error_code"/"error_msg" when given. */
    fun reportEvent(eventName: String, errorCode: Int? = null, errorMsg: String? = null, params: Map<String, Any> = emptyMap()) {
        val all = HashMap<String, Any?>(params)
        errorCode?.let { all["error_code"] = it }
        errorMsg?.let { all["error_msg"] = it }
        ReportDataAdapter.onEvent(BaseApplication.getContext(), eventName, all)
    }

    fun report(eventName: String, extras: Map<String, Any?> = emptyMap()) =
        ReportDataAdapter.onEvent(BaseApplication.getContext(), eventName, extras)
}

package com.lanlalin.login.view.fragment.retrievepassword

import com.lanlalin.common.base.app.BaseApplication
import com.lanlalin.common.interfaces.ReportDataAdapter

object RetrievePasswordEventReporter {
    /** Reports "retrieve_password_click" with the choice (scheme_id) and the page it was made on. */
    fun report(schemeId: Int, pageValue: Int) =
        ReportDataAdapter.onEvent(BaseApplication.getContext(), "retrieve_password_click", mapOf("scheme_id" to schemeId, "page" to pageValue))
}

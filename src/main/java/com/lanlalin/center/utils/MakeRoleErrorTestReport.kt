/*
 * Holds the event names for each make-role check step and reports one to ReportDataAdapter, with
 * an optional parameter.
 */
package com.lanlalin.center.utils

import android.content.Context
import com.lanlalin.common.interfaces.ReportDataAdapter

class MakeRoleErrorTestReport {

    companion object {
        const val STEP_1_PRE_CHECK = "makeRole_preCheck"
        const val STEP_2_IS_VISITOR_CHECK = "makeRole_visitorCheck"
        const val STEP_3_IS_VISITOR_CHECK = "makeRole_nickNameCheck"
        const val STEP_4_CALL_API_CHECK = "makeRole_apiCheck"
        const val STEP_5_FRAGMENT_INIT_CHECK = "makeRole_frgInitCheck"

        /**
         * An empty parma sends the bare event; any other value is passed through the overload that
         * takes a parameter.
         */
        fun report(context: Context, step: String, parma: String = "") {
            if (parma == "") {
                ReportDataAdapter.onEvent(context, step)
            } else {
                ReportDataAdapter.onEvent(context, step, parma)
            }
        }
    }
}

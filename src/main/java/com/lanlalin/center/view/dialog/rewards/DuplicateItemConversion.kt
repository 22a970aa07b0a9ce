/*
 * Holds either a batch of check results with their repeat response, or a single check result, and
 * sends it to the matching RepeatHelper flow, always marked with the activity source.
 */
package com.lanlalin.center.view.dialog.rewards

import android.content.Context
import com.lanlalin.center.entity.repeat.response.CheckResult
import com.lanlalin.center.entity.repeat.response.RepeatResponse
import com.lanlalin.center.utils.RepeatHelper
import com.lanlalin.center.utils.RepeatHelper.RepeatSource

/**
 * 用于展示重复道具兑换入口
 */
data class DuplicateItemConversion(
    val checkResults: List<CheckResult>? = null,
    val data: RepeatResponse? = null,
    val checkResult: CheckResult? = null,
) {

    /**
     * 活动相关数据都在List<CheckResult>
     */
    fun showRepeatExchangeDialog(ctx: Context) {
        // The batch pair wins when both parts are set. If only one part is present, control falls
        // to the single result, and if nothing is set no dialog appears.
        if (checkResults != null && data != null) {
            RepeatHelper.showExchangeDialog(ctx, checkResults, data, RepeatSource.ACTIVITY)
        } else if (checkResult != null){
            RepeatHelper.autoCheckIsRepeat(ctx, mutableListOf(checkResult), RepeatSource.ACTIVITY)
        }
    }

}

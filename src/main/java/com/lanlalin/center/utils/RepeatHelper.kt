package com.lanlalin.center.utils

import android.app.AlertDialog
import android.content.Context
import com.lanlalin.center.R
import com.lanlalin.center.entity.repeat.response.CheckResult
import com.lanlalin.center.entity.repeat.response.RepeatResponse

/** Shows what duplicate goods were exchanged for. */
object RepeatHelper {
    /** Where the duplicates came from. */
    enum class RepeatSource { ACTIVITY }

    /** Lists each duplicate (named from data's details) with what it became, in a plain dialog. */
    fun showExchangeDialog(ctx: Context, checkResults: List<CheckResult>, data: RepeatResponse, source: RepeatSource) {
        val lines = checkResults.joinToString("\n") {
            val id = it.sourceItemId.orEmpty()
            val name = data.itemDetails[id]?.itemName?.getGoodsName(ctx)
                ?: data.decorationDetails[id]?.decorationDetailsList?.firstOrNull()?.name ?: id
            val target = it.transferType?.let { t -> getNameAboutType(t, null) ?: t }.orEmpty()
            ctx.getString(R.string.repeat_exchange_line, name, it.quantity, target, it.transferQuantity)
        }
        AlertDialog.Builder(ctx).setTitle(R.string.repeat_exchange_title).setMessage(lines)
            .setPositiveButton(R.string.reward_ok, null).show()
    }

    /** Shows the exchange dialog for the results that are duplicates, if any. */
    fun autoCheckIsRepeat(ctx: Context, results: MutableList<CheckResult>, source: RepeatSource) {
        val repeats = results.filter { it.isRepeat }
        if (repeats.isNotEmpty()) showExchangeDialog(ctx, repeats, RepeatResponse(mutableMapOf(), mutableMapOf()), source)
    }
}

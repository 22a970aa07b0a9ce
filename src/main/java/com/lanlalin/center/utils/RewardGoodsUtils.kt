package com.lanlalin.center.utils

import com.lanlalin.center.R
import com.lanlalin.common.base.app.BaseApplication

/** Goods the app names and draws itself (the currencies), by type or id: name and icon. */
private val localGoods = mapOf(
    "gold" to (R.string.reward_name_gold to R.drawable.ic_reward_gold),
    "diamond" to (R.string.reward_name_diamond to R.drawable.ic_reward_diamond),
)

private fun localGood(type: String, id: String?) = localGoods[type] ?: localGoods[id]

/** The local icon of a good of this type (or id), 0 if the app has none. */
fun getIconAboutType(type: String, id: String?): Int = localGood(type, id)?.second ?: 0

/** The local name of a good of this type (or id), null if the app has none. */
fun getNameAboutType(type: String, id: String?): String? =
    localGood(type, id)?.let { BaseApplication.getContext().getString(it.first) }

/**
 * The quantity text of a good of this type: dress goods (decorations, suits, avatar frames) count
 * days, 0 or less meaning for good; items and other goods count pieces. As in the reward list, a
 * type naming "item" is an item whatever else it names.
 */
fun String?.dealGoodsNumText(quantity: Int): String {
    val ctx = BaseApplication.getContext()
    val dress = this != null && "item" !in this && listOf("decoration", "suit", "avatar").any { it in this }
    return when {
        !dress -> ctx.getString(R.string.reward_quantity_count, quantity)
        quantity > 0 -> ctx.resources.getQuantityString(R.plurals.reward_quantity_days, quantity, quantity)
        else -> ctx.getString(R.string.reward_quantity_forever)
    }
}

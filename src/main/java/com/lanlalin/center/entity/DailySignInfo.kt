package com.lanlalin.center.entity

import com.lanlalin.center.utils.dealGoodsNumText
import com.lanlalin.center.utils.getIconAboutType

/** A day's sign-in reward: its good (type and id), name, picture URL and quantity. */
class DailySignInfo(
    val type: String?,
    val id: String?,
    val goodsName: String,
    val url: String?,
    val quantity: Int,
) {
    val resIcon: Int get() = type?.let { getIconAboutType(it, id) } ?: 0
    val numText: String get() = type.dealGoodsNumText(quantity)
}

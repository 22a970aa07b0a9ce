package com.lanlalin.center.entity

import com.lanlalin.center.utils.dealGoodsNumText
import com.lanlalin.center.utils.getGoodsName
import com.lanlalin.center.utils.getIconAboutType
import com.lanlalin.center.utils.getNameAboutType

/** One granted reward: its good (type and id), the server's name key and picture, and the quantity. */
class RewardItem(
    val type: String?,
    val id: String?,
    val rewardQuantity: Int,
    private val name: String? = null,
    val picUrl: String? = null,
) {
    val resIcon: Int get() = type?.let { getIconAboutType(it, id) } ?: 0
    val numText: String get() = type.dealGoodsNumText(rewardQuantity)

    /** The localized name, or the local name of its type. */
    fun getGoodsName(): String = name?.getGoodsName() ?: type?.let { getNameAboutType(it, id) } ?: ""
}

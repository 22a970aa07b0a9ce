package com.lanlalin.center.entity

import android.content.Context
import com.lanlalin.center.utils.ItemLanguageHelper
import com.lanlalin.center.utils.dealGoodsNumText
import com.lanlalin.center.utils.getGoodsName
import com.lanlalin.center.utils.getIconAboutType
import com.lanlalin.center.utils.getNameAboutType

/** A reward to introduce: its good (type and id), quantity, and the server's name key, picture and description. */
class Reward(
    val type: String?,
    val id: String?,
    val quantity: Int,
    private val name: String? = null,
    private val imageUrl: String? = null,
    private val desc: String? = null,
) {
    val resIcon: Int get() = type?.let { getIconAboutType(it, id) } ?: 0

    fun getImageUrl(): String? = imageUrl

    fun getGoodsNumText(): String = type.dealGoodsNumText(quantity)

    /** The localized name, or the local name of its type. */
    fun getGoodsName(): String = name?.getGoodsName() ?: type?.let { getNameAboutType(it, id) } ?: ""

    /** The description, localized where it is a text key. */
    fun getGoodsDesc(context: Context): String = desc?.let { ItemLanguageHelper.getItemStringName(context, it) } ?: ""
}

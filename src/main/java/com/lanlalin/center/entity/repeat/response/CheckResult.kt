package com.lanlalin.center.entity.repeat.response

/**
 * The duplicate check of a good: sourceItemId is the good, quantity how many were received,
 * isRepeat whether it was a duplicate, and transferType/transferQuantity what it became.
 */
data class CheckResult(
    val sourceItemId: String? = null,
    val quantity: Int = 0,
    val isRepeat: Boolean = false,
    val transferType: String? = null,
    val transferQuantity: Int = 0,
)

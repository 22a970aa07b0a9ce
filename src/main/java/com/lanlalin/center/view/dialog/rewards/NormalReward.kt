/*
 * Holds display data for one reward; the body properties stay out of equals, hashCode, copy and
 * toString.
 */
package com.lanlalin.center.view.dialog.rewards

data class NormalReward(
    var picUrl: String? = "",
    var rewardName: String? = "",
    var num: Int? = 0,
) {
    var isAvatar: Boolean = false
    var localPic: Int = 0
    var type: String? = ""
}

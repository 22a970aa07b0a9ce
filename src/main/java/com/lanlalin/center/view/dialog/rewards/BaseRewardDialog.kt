/*
 * The constructor turns each NormalReward into a RewardGoods and builds the GoodsRewardDialog at
 * once. show() only displays it, and dialog stays reachable for callers.
 */
package com.lanlalin.center.view.dialog.rewards

import android.content.Context
import com.lanlalin.center.utils.dealGoodsNumText

/** Shows NormalRewards in the goods reward dialog; confirm tells the listener, if any. */
class BaseRewardDialog(context: Context, data: List<NormalReward>, listener: OnSureClickListener?) {
    interface OnSureClickListener {
        fun onSureClick()
    }

    val dialog = GoodsRewardDialog(context, data.map {
        // A missing count becomes 0, both in the shown number and in its text.
        val num = it.num ?: 0
        RewardGoods("", it.rewardName.orEmpty(), it.localPic, it.picUrl.orEmpty(), num, it.type.dealGoodsNumText(num), it.isAvatar, it.type)
    }, null).setSureListener(listener?.let {
        object : GoodsRewardDialog.OnSureListener {
            override fun onSure() = it.onSureClick()
        }
    })

    fun show() = dialog.show()
}

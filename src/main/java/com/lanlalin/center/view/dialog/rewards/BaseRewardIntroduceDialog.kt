/*
 * Reward introduction dialog whose layout binds to the dialog itself. The static helper copies a
 * Reward's image URL, icon resource, quantity text, name and description into the observable
 * fields that RewardDialog provides, and then shows the dialog.
 */
package com.lanlalin.center.view.dialog.rewards

import android.content.Context
import com.lanlalin.center.R
import com.lanlalin.center.databinding.BaseDialogRewardIntroduceBinding
import com.lanlalin.center.entity.Reward
import com.lanlalin.center.view.dialog.RewardDialog

class BaseRewardIntroduceDialog(context: Context) :
    RewardDialog<BaseDialogRewardIntroduceBinding>(context) {
    override fun getLayoutId(): Int {
        return R.layout.base_dialog_reward_introduce
    }

    override fun bindViewModel(binding: BaseDialogRewardIntroduceBinding) {
        // Binding the dialog as its own view model lets the layout read picUrl, resId, quantity,
        // name and contentStr directly.
        binding.viewModel = this
    }

    companion object {
        //显示奖励
        @JvmStatic
        fun showRewardDialog(context: Context, reward: Reward) {
            val baseRewardIntroduceDialog = BaseRewardIntroduceDialog(context)
            baseRewardIntroduceDialog.picUrl.set(reward.getImageUrl())
            baseRewardIntroduceDialog.resId.set(reward.resIcon)
            baseRewardIntroduceDialog.quantity.set(reward.getGoodsNumText())
            baseRewardIntroduceDialog.name.set(reward.getGoodsName())
            baseRewardIntroduceDialog.contentStr.set(reward.getGoodsDesc(context))
            baseRewardIntroduceDialog.show()
        }
    }
}

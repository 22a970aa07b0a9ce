/*
 * Builds and shows a full-screen dialog that lists granted rewards, with a spinning flash image
 * and an optional ad-video action. The companion's showRewardDialog overloads turn sign-in,
 * single-item or task-reward data into RewardGoods lists, then construct and show the dialog.
 * getResultListPair does the task-reward mapping and also collects duplicate conversions. The
 * dialog binds itself as the layout's viewModel, and on dismiss it hands off to any
 * duplicate-conversion info before stopping the animation.
 */
package com.lanlalin.center.view.dialog.rewards

import android.content.Context
import android.view.LayoutInflater
import android.view.animation.RotateAnimation
import androidx.databinding.DataBindingUtil
import com.lanlalin.center.R
import com.lanlalin.center.databinding.DialogAcquisitionListBinding
import com.lanlalin.center.entity.DailySignInfo
import com.lanlalin.center.entity.ReceiveTaskReward
import com.lanlalin.center.entity.RewardItem
import com.lanlalin.center.entity.repeat.response.CheckResult
import com.lanlalin.center.entity.repeat.response.RepeatResponse
import com.lanlalin.center.utils.dealGoodsNumText
import com.lanlalin.center.utils.getGoodsName
import com.lanlalin.center.utils.getIconAboutType
import com.lanlalin.center.utils.getNameAboutType
import com.lanlalin.center.view.dialog.FullScreenDialog
import com.lanlalin.common.command.ReplyCommand

class GoodsRewardDialog(
    ctx: Context,
    rewardLists: List<RewardGoods>,
    private val duplicateInfo: DuplicateItemConversion?,
    val showAd: Boolean? = false,
    val adDesc: String? = "",
    onVideo: ((GoodsRewardDialog) -> Void?)? = null
) : FullScreenDialog(ctx) {

    interface OnSureListener {
        fun onSure()
    }

    val listModel = AcquisitionListModel(ctx, R.string.go, rewardLists)
    val listLayout = AcquisitionListLayout()
    /**
     * Kept only so dismiss can cancel the spin. It must be declared before init, because a null
     * initializer placed later would run after initView and wipe out the animation.
     */
    private var rotateAnimation: RotateAnimation? = null
    private var sureClickListener: OnSureListener? = null
    /**
     * The listener is notified before closing, so it runs while the dialog is still showing;
     * dismiss then starts any duplicate-conversion step.
     */
    val onSureCommand = ReplyCommand<Any?> { sureClickListener?.onSure(); dismiss() }
    /**
     * Passes this dialog to the callback and leaves it open, so the callback decides whether to
     * dismiss.
     */
    val onVideoCommand = ReplyCommand<Any?> { onVideo?.invoke(this) }

    /**
     * Every close that goes through dismiss, including confirm, triggers the duplicate follow-up,
     * and the animation is cancelled and dropped.
     */
    override fun dismiss() {
        super.dismiss()
        duplicateInfo?.showRepeatExchangeDialog(context)
        rotateAnimation?.cancel()
        rotateAnimation=null
    }

    fun setSureListener(listener: OnSureListener?): GoodsRewardDialog {
        sureClickListener = listener
        return this
    }

    /**
     * This block sits after the property declarations, so the model, the commands and
     * rotateAnimation exist before the binding reads this dialog as its viewModel.
     */
    init {
        initView()
    }

    private fun initView() {
        val dataBinding = DataBindingUtil.inflate<DialogAcquisitionListBinding>(
            LayoutInflater.from(context),
            R.layout.dialog_acquisition_list,
            null,
            false
        )
        dataBinding.viewModel = this
        setContentView(dataBinding.root)

        rotateAnimation = dataBinding.ivFlash.animRotate()
    }

    companion object {
        @JvmStatic
        fun getResultListPair(ctx: Context, data: ReceiveTaskReward): Pair<List<RewardGoods>, DuplicateItemConversion?>? {
            val receiveRewardList = data.receiveRewardList ?: return null
            val itemDetailsMap = data.itemDetailsMap
            val decorationDetailsMap = data.decorationDetailsMap
            val avatarFrame = data.avatarFrame
            val suitDetailsMap = data.suitDetailsMap
            val rewards = receiveRewardList.mapNotNull { item ->
                //isTrans不为0时不需要展示
                if (item.isTrans != 0) return@mapNotNull null
                var isAvatar = false
                var iconUrl: String? = null
                var goodsName = ""
                var detail: String? = null
                // Types are matched by substring and the first match wins, so a type containing
                // both "item" and "suit" takes the item branch. A missing details entry leaves the
                // name empty and the icon URL null.
                when {
                    item.type?.contains("item") == true -> {
                        itemDetailsMap?.get(item.id)?.apply {
                            goodsName = itemName?.getGoodsName(ctx) ?: ""
                            iconUrl = itemIcon
                            detail = itemDescription
                        }
                    }
                    item.type?.contains("decoration") == true -> {
                        decorationDetailsMap?.get(item.id)?.apply {
                            goodsName = decorationDetailsList
                                ?.getOrNull(0)
                                ?.name
                                ?: ""
                            iconUrl = this.iconUrl
                            detail = desc
                        }
                    }
                    item.type?.contains("suit") == true -> {
                        suitDetailsMap?.get(item.id)?.apply{
                            goodsName = name ?: ""
                            iconUrl = this.iconUrl
                            detail = desc
                        }
                    }
                    // Every avatar reward reads the single avatarFrame, whatever its id.
                    item.type?.contains("avatar") == true -> {
                        isAvatar = true
                        goodsName = avatarFrame?.name ?: ""
                        iconUrl = avatarFrame?.resourceId
                        detail = avatarFrame?.desc
                    }
                    else -> {
                        goodsName = item.type?.let { getNameAboutType(it, item.id) } ?: ""
                    }
                }
                // Carries both a local icon from getIconAboutType, which is 0 when type is null,
                // and a remote URL, which is empty when none was found.
                RewardGoods(
                    item.id ?: "",
                    goodsName,
                    item.type?.let { type -> getIconAboutType(type, item.id) } ?: 0,
                    iconUrl ?: "",
                    item.quantity,
                    item.type.dealGoodsNumText(item.quantity),
                    isAvatar,
                    item.type,
                    detail,
                    item.quality, item.qualityUrl
                )
            }

            // Flattens the top-level transfer list and then each nested list into one list, with
            // top-level entries first.
            val repetitionListData = mutableListOf<CheckResult>().apply {
                addAll(data.transferItemList.orEmpty())
                data.transferItemMultiList?.forEach {
                    addAll(it.transferItemList.orEmpty())
                }
            }
            // Each entry takes its quantity from the first reward whose id equals sourceItemId, or
            // 0 if there is none; for example, reward A with quantity 3 gives its transfer a
            // quantity of 3. The detail maps are copied into the RepeatResponse.
            val conversionData = repetitionListData.takeIf { it.isNotEmpty() }?.map {
                it.copy(quantity = receiveRewardList.find { reward -> reward.id == it.sourceItemId }?.quantity ?: 0)
            }?.let {
                DuplicateItemConversion(
                    it,
                    RepeatResponse(
                        decorationDetailsMap?.toMutableMap() ?: mutableMapOf(),
                        itemDetailsMap?.toMutableMap() ?: mutableMapOf()
                    )
                )
            }
            return Pair(rewards.toList(),conversionData)
        }

        @JvmStatic
        fun showRewardDialog(ctx: Context, info: DailySignInfo?,showAd: Boolean?, adDesc: String?, onVideo: ((GoodsRewardDialog)-> Void?)?) {
            // A null info shows nothing, and this dialog has no duplicate info, so dismiss only
            // stops the animation.
            if (info == null) return
            GoodsRewardDialog(ctx,
                listOf(RewardGoods(
                    id = "",
                    name = info.goodsName,
                    picResId = info.resIcon,
                    picUri = info.url.orEmpty(),
                    quantity = info.quantity,
                    quantityText = info.numText)),null,showAd,adDesc,onVideo).show()
        }

        @JvmStatic
        fun showRewardDialog(ctx: Context, item: RewardItem?, result: CheckResult?) {
            if (item == null) return
            // Always passes a DuplicateItemConversion, whose checkResult is null when result is
            // null and otherwise takes the reward quantity.
            GoodsRewardDialog(ctx,
                listOf(RewardGoods(
                    id = "",
                    name = item.getGoodsName(),
                    picResId = item.resIcon,
                    picUri = item.picUrl.orEmpty(),
                    quantity = item.rewardQuantity,
                    quantityText = item.numText)),
                DuplicateItemConversion(checkResult = result?.copy(quantity = item.rewardQuantity))
            ).show()
        }

        @JvmStatic
        fun showRewardDialog(ctx: Context, data: ReceiveTaskReward, listener : OnSureListener? = null){
            // Returns silently when the payload has no reward list; the listener runs on confirm,
            // before the dialog is dismissed.
            val resultPair = getResultListPair(ctx,data) ?: return
            GoodsRewardDialog(ctx,
                resultPair.first,
                resultPair.second
            ).setSureListener(listener).show()
        }
    }
}

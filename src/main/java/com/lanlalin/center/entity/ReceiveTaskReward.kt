package com.lanlalin.center.entity

import com.lanlalin.center.entity.repeat.response.CheckResult

/**
 * The server's answer to claiming a task's rewards: the rewards, the details of the goods they name
 * (maps keyed by the good's id), and the duplicates the server transferred into something else.
 */
class ReceiveTaskReward(
    val receiveRewardList: List<ReceiveReward>? = null,
    val itemDetailsMap: Map<String, ItemDetail>? = null,
    val decorationDetailsMap: Map<String, DecorationDetail>? = null,
    val avatarFrame: AvatarFrame? = null,
    val suitDetailsMap: Map<String, SuitDetail>? = null,
    val transferItemList: List<CheckResult>? = null,
    val transferItemMultiList: List<TransferItems>? = null,
)

/** One reward; isTrans is not 0 when the server transferred it (a duplicate). */
class ReceiveReward(
    val id: String?,
    val type: String?,
    val quantity: Int,
    val isTrans: Int = 0,
    val quality: Int = 0,
    val qualityUrl: String? = null,
)

class ItemDetail(val itemName: String?, val itemIcon: String?, val itemDescription: String?)

class DecorationDetail(val decorationDetailsList: List<DecorationName>?, val iconUrl: String?, val desc: String?)

class DecorationName(val name: String?)

class AvatarFrame(val name: String?, val resourceId: String?, val desc: String?)

class SuitDetail(val name: String?, val iconUrl: String?, val desc: String?)

class TransferItems(val transferItemList: List<CheckResult>?)

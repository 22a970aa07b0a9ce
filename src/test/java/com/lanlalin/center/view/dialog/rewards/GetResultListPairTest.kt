/*
 * Checks GoodsRewardDialog.getResultListPair, which turns a ReceiveTaskReward into a pair: display
 * rows for rewards that are not transferred, and a conversion record for those that are. goods
 * flattens each row into one pipe-joined string, so a whole list can be compared in one assertion.
 * The cases cover a missing reward list, looking up details by reward type, avatar rewards,
 * quantity texts and how transfer lists are merged.
 */
package com.lanlalin.center.view.dialog.rewards

import com.lanlalin.center.R
import com.lanlalin.center.entity.AvatarFrame
import com.lanlalin.center.entity.DecorationDetail
import com.lanlalin.center.entity.ItemDetail
import com.lanlalin.center.entity.ReceiveReward
import com.lanlalin.center.entity.ReceiveTaskReward
import com.lanlalin.center.entity.SuitDetail
import com.lanlalin.center.entity.TransferItems
import com.lanlalin.center.entity.repeat.response.CheckResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GetResultListPairTest {
    /**
     * Used to resolve strings such as reward names and day counts.
     */
    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * Fields in order: id, name, picture resource, picture URI, quantity text, avatar flag,
     * description. The !! fails the test if the result is null.
     */
    private fun goods(data: ReceiveTaskReward) = GoodsRewardDialog.getResultListPair(ctx, data)!!.first
        .map { "${it.id}|${it.name}|${it.picResId}|${it.picUri}|${it.quantityText}|${it.isAvatar}|${it.desc}" }

    @Test
    fun noRewardListGivesNothing() {
        // A reward with no receive list gives no pair at all.
        assertNull(GoodsRewardDialog.getResultListPair(ctx, ReceiveTaskReward()))
    }

    @Test
    fun transferredRewardsAreLeftOutAndTheFirstMatchingTypeWins() {
        val data = ReceiveTaskReward(
            receiveRewardList = listOf(
                ReceiveReward("a", "item_suit", 2), ReceiveReward("b", "item", 1, isTrans = 1),
                ReceiveReward("c", "suit", 1), ReceiveReward("d", "item", 4), ReceiveReward("e", "diamond", 7)),
            itemDetailsMap = mapOf("a" to ItemDetail("reward_name_gold", "http://i/a.png", "item a")),
            suitDetailsMap = mapOf("a" to SuitDetail("suit a", "http://s/a.png", "suit a"),
                "c" to SuitDetail("Jacket", "http://s/c.png", "warm")))
        // "b" is dropped because it is transferred. "a" is typed both item and suit and takes the
        // item detail. Its name, a resource name, resolves to "Gold". A suit shows days ("1 day")
        // where items show "x" counts. "d" has no detail, so its name and URI are empty. A diamond
        // uses a bundled drawable.
        assertEquals(listOf(
            "a|Gold|0|http://i/a.png|x2|false|item a",
            "c|Jacket|0|http://s/c.png|1 day|false|warm",
            "d||0||x4|false|null",
            "e|Diamonds|${R.drawable.ic_reward_diamond}||x7|false|null"), goods(data))
    }

    @Test
    fun avatarRewardsAllReadTheAvatarFrame() {
        // Neither id has its own detail; both rows are built from the one avatarFrame.
        val data = ReceiveTaskReward(
            receiveRewardList = listOf(ReceiveReward("f1", "avatar", 0), ReceiveReward("f2", "avatar_frame", 3)),
            avatarFrame = AvatarFrame("Star frame", "http://f/star.png", "shines"))
        // A quantity of 0 reads "Permanent" and 3 reads "3 days", and both rows are flagged as
        // avatars.
        assertEquals(listOf(
            "f1|Star frame|0|http://f/star.png|Permanent|true|shines",
            "f2|Star frame|0|http://f/star.png|3 days|true|shines"), goods(data))
    }

    @Test
    fun transfersTakeTheQuantityOfTheMatchingRewardAndCarryTheDetails() {
        val items = mapOf("a" to ItemDetail("A", null, null))
        val decorations = mapOf("b" to DecorationDetail(null, null, null))
        // Both rewards are transferred, so no display rows are made.
        val data = ReceiveTaskReward(
            receiveRewardList = listOf(ReceiveReward("a", "item", 3, isTrans = 1), ReceiveReward("b", "decoration", 5, isTrans = 1)),
            itemDetailsMap = items, decorationDetailsMap = decorations,
            transferItemList = listOf(CheckResult("b", 1)),
            transferItemMultiList = listOf(TransferItems(listOf(CheckResult("a", 1), CheckResult("z", 1))), TransferItems(null)))
        val (list, conversion) = GoodsRewardDialog.getResultListPair(ctx, data)!!
        assertEquals(0, list.size)
        // Entries from transferItemList come first, then those from the multi-list. Each takes the
        // quantity of the reward with the same id, "z" matches none and gets 0, and
        // TransferItems(null) adds nothing.
        assertEquals(listOf("b" to 5, "a" to 3, "z" to 0), conversion!!.checkResults!!.map { it.sourceItemId to it.quantity })
        // The detail maps are carried into the conversion unchanged.
        assertEquals(items, conversion.data!!.itemDetails)
        assertEquals(decorations, conversion.data!!.decorationDetails)
        // Without transfer lists there is no conversion, even when a reward list is present.
        assertSame(null, GoodsRewardDialog.getResultListPair(ctx, ReceiveTaskReward(listOf(ReceiveReward("a", "item", 1))))!!.second)
    }
}

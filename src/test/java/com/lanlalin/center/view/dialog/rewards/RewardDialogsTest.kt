/*
 * Drives the reward dialogs under Robolectric. Each test opens a dialog through a static
 * showRewardDialog helper, flushes the main looper so the dialog is on screen, then reads its
 * views and clicks its buttons. rows() turns every laid-out list row into one
 * "name|quantity|picture|background" string, so a whole goods list compares in a single
 * assertEquals. A duplicate exchange is read from the latest AlertDialog Robolectric recorded.
 * That dialog only exists after the reward dialog has been confirmed or dismissed and the looper
 * idled, so the order of steps in each test matters.
 */
package com.lanlalin.center.view.dialog.rewards

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlalin.center.R
import com.lanlalin.center.entity.DailySignInfo
import com.lanlalin.center.entity.DecorationDetail
import com.lanlalin.center.entity.DecorationName
import com.lanlalin.center.entity.ItemDetail
import com.lanlalin.center.entity.ReceiveReward
import com.lanlalin.center.entity.ReceiveTaskReward
import com.lanlalin.center.entity.Reward
import com.lanlalin.center.entity.RewardItem
import com.lanlalin.center.entity.repeat.response.CheckResult
import com.lanlalin.center.entity.repeat.response.RepeatResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RewardDialogsTest {
    /**
     * JUnit makes a new instance of the class for every test method, so each test gets its own
     * freshly set-up activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Idling first runs the posted show work; without it getLatestDialog may still return an
     * earlier dialog.
     */
    private fun shown(): Dialog {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * The !! makes a wrong id fail right at the lookup instead of in a later assertion.
     */
    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

    private fun <T : View> Dialog.v(id: Int): T = findViewById<T>(id)!!

    /**
     * Gives the resource id the shadow drawable was created from, so pictures compare against
     * R.drawable or R.mipmap constants.
     */
    private fun resOf(v: ImageView) = shadowOf(v.drawable).createdFromResId

    /** Each row of the goods list as "name|quantity|picture res|background res". */
    private fun rows(d: Dialog): List<String> {
        val list = d.v<RecyclerView>(R.id.list)
        // Only children currently laid out are read, so rows() covers the visible rows, not the
        // adapter's full count.
        return (0 until list.childCount).map { list.getChildAt(it)!! }.map {
            // resOf runs only when pic has a drawable; otherwise the picture column reads "null",
            // as in "Red hat|1 day|null|…".
            val pic = it.v<ImageView>(R.id.pic)
            "${it.v<TextView>(R.id.name).text}|${it.v<TextView>(R.id.quantity).text}|" +
                "${pic.drawable?.let { _ -> resOf(pic) }}|${shadowOf(it.v<View>(R.id.bg).background).createdFromResId}"
        }
    }

    /**
     * Idling after the click lets work posted by the click, such as a dismiss or a follow-up
     * dialog, finish before the assertions.
     */
    private fun click(d: Dialog, id: Int) {
        d.v<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The video callback receives the dialog itself and returns null; clicking video keeps the
     * dialog open, and only confirm closes it.
     */
    @Test
    fun signInRewardSpinsHandsItselfToTheVideoAndClosesOnConfirm() {
        var video: GoodsRewardDialog? = null
        GoodsRewardDialog.showRewardDialog(activity, DailySignInfo("gold", null, "Gold", null, 5), true, "Double it") { video = it; null }
        val d = shown() as GoodsRewardDialog
        assertEquals(listOf("Gold|x5|${R.drawable.ic_reward_gold}|${R.mipmap.ic_item_had_multiple}"), rows(d))
        val spin = d.v<View>(R.id.iv_flash).animation
        // One spin of the flash view lasts 5000 ms.
        assertEquals(5000L, spin.duration)
        val videoButton = d.v<TextView>(R.id.btn_video)
        assertEquals(View.VISIBLE, videoButton.visibility)
        assertEquals("Double it", videoButton.text.toString())
        click(d, R.id.btn_video)
        assertSame(d, video)
        assertTrue(d.isShowing)
        click(d, R.id.btn_sure)
        assertFalse(d.isShowing)
        // Animation.cancel() leaves Long.MIN_VALUE in startTime, so this shows the spin was
        // cancelled when the dialog closed.
        assertEquals(Long.MIN_VALUE, spin.startTime)
        // A sign-in reward carries no duplicate, so no exchange dialog follows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun itemRewardHandsItsDuplicateOnWhenDismissed() {
        val item = RewardItem("decoration", "d7", 1, "Red hat", null)
        GoodsRewardDialog.showRewardDialog(activity, item, CheckResult("d7", 9, true, "gold", 50))
        val d = shown()
        // A decoration quantity of 1 is shown as "1 day" on the single-item background.
        assertEquals(listOf("Red hat|1 day|null|${R.mipmap.ic_item_had_single}"), rows(d))
        assertEquals(View.GONE, d.v<View>(R.id.btn_video).visibility)
        // The exchange dialog is only expected after dismissal and an idle of the looper.
        d.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        val exchange = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Duplicates exchanged", exchange.title.toString())
        assertEquals("d7 x1 → Gold x50", exchange.message.toString())
    }

    @Test
    fun taskRewardTellsTheListenerBeforeClosingThenShowsTheExchange() {
        // h1 (quantity 0) is listed as "Permanent"; h2, flagged with isTrans = 1, is left out of
        // the list and shows up only in the exchange, named from its detail entry.
        val data = ReceiveTaskReward(
            receiveRewardList = listOf(
                ReceiveReward("h1", "decoration", 0), ReceiveReward("h2", "decoration", 1, isTrans = 1),
                ReceiveReward("g", "gold", 100)),
            decorationDetailsMap = mapOf(
                "h1" to DecorationDetail(listOf(DecorationName("Blue cap")), "", null),
                "h2" to DecorationDetail(listOf(DecorationName("Red cap")), "", null)),
            transferItemList = listOf(CheckResult("h2", transferType = "diamond", transferQuantity = 20)))
        // onSure stores isShowing at the moment it runs, so true proves the listener fires before
        // the dialog closes; d is lateinit because it is only known after showing.
        var showingAtSure: Boolean? = null
        lateinit var d: Dialog
        GoodsRewardDialog.showRewardDialog(activity, data, object : GoodsRewardDialog.OnSureListener {
            override fun onSure() { showingAtSure = d.isShowing }
        })
        d = shown()
        assertEquals(listOf("Blue cap|Permanent|null|${R.mipmap.ic_item_had_single}",
            "Gold|x100|${R.drawable.ic_reward_gold}|${R.mipmap.ic_item_had_multiple}"), rows(d))
        click(d, R.id.btn_sure)
        assertEquals(true, showingAtSure)
        assertFalse(d.isShowing)
        assertEquals("Red cap x1 → Diamonds x20", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        // When every reward was transferred, the list is empty and the empty view offers "Go".
        GoodsRewardDialog.showRewardDialog(activity, ReceiveTaskReward(listOf(ReceiveReward("h2", "decoration", 1, isTrans = 1))))
        val empty = shown().v<TextView>(R.id.empty)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals("Go", empty.text.toString())
    }

    @Test
    fun introduceDialogShowsTheRewardAndCloses() {
        // The name comes from the type "diamond", while desc is a string resource name resolved to
        // "Gold"; the pic view stays empty.
        BaseRewardIntroduceDialog.showRewardDialog(activity, Reward("diamond", null, 30, desc = "reward_name_gold"))
        val d = shown()
        assertEquals("Diamonds", d.v<TextView>(R.id.name).text.toString())
        assertEquals("x30", d.v<TextView>(R.id.quantity).text.toString())
        assertEquals("Gold", d.v<TextView>(R.id.content).text.toString())
        assertEquals(R.drawable.ic_reward_diamond, resOf(d.v(R.id.icon)))
        assertNull(d.v<ImageView>(R.id.pic).drawable)
        click(d, R.id.btn_close)
        assertFalse(d.isShowing)
    }

    @Test
    fun normalRewardsShowInTheRewardDialogWithOrWithoutAListener() {
        var sure = 0
        // A "suit" with quantity 2 renders "2 days", and localPic supplies the picture.
        val hat = NormalReward("", "Hat", 2).apply { type = "suit"; localPic = R.drawable.ic_reward_gold }
        NormalRewardDialogHelper.showRewardDialog(activity, hat, object : BaseRewardDialog.OnSureClickListener {
            override fun onSureClick() { sure++ }
        })
        var d = shown()
        assertEquals(listOf("Hat|2 days|${R.drawable.ic_reward_gold}|${R.mipmap.ic_item_had_multiple}"), rows(d))
        click(d, R.id.btn_sure)
        assertEquals(1, sure)
        assertFalse(d.isShowing)

        // The list overload needs no listener; a null quantity still yields a row, and input order
        // is kept.
        NormalRewardDialogHelper.showRewardDialog(activity, listOf(NormalReward("", "A", 1), NormalReward("", "B", null)))
        d = shown()
        assertEquals(listOf("A", "B"), rows(d).map { it.substringBefore('|') })
        click(d, R.id.btn_sure)
        assertFalse(d.isShowing)
    }

    @Test
    fun duplicateConversionOpensTheExchangeOnlyForWhatIsSet() {
        // Three conversions that open nothing: nothing set, a list with no details, and a single
        // result whose flag is false.
        DuplicateItemConversion().showRepeatExchangeDialog(activity)
        DuplicateItemConversion(checkResults = listOf(CheckResult("x"))).showRepeatExchangeDialog(activity)
        DuplicateItemConversion(checkResult = CheckResult("x", 1, false, "gold", 5)).showRepeatExchangeDialog(activity)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        DuplicateItemConversion(checkResult = CheckResult("x", 2, true, "gold", 5)).showRepeatExchangeDialog(activity)
        assertEquals("x x2 → Gold x5", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        val details = RepeatResponse(mutableMapOf(), mutableMapOf("i" to ItemDetail("reward_name_gold", null, null)))
        // With details, the list opens an exchange even though this result's flag is false; the
        // name "Gold" comes from the detail's resource name.
        DuplicateItemConversion(listOf(CheckResult("i", 3, false, "diamond", 9)), details).showRepeatExchangeDialog(activity)
        val batch = ShadowAlertDialog.getLatestAlertDialog()
        assertNotEquals(null, batch)
        assertEquals("Gold x3 → Diamonds x9", shadowOf(batch).message.toString())
    }
}

/*
 * Robolectric tests for the festive-event screen. One test runs the activity through its full
 * lifecycle and checks its data binding, its hidden navigation bar and its analytics event. The
 * other checks how reward entities render a level and retention days as text.
 */
package com.lanlalin.indiegame.campaign.christmas

import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.lanlalin.indiegame.databinding.ChristmasBinding
import com.lanlalin.indiegame.campaign.christmas.activity.ChristmasActivity
import com.lanlalin.indiegame.campaign.christmas.entity.ChristmasAllRewardInfo
import com.lanlalin.indiegame.campaign.christmas.entity.ChristmasGetReward
import com.tendcloud.tenddata.TCAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The festive-event screen and its reward texts. */
@RunWith(RobolectricTestRunner::class)
class ChristmasTest {
    @Test
    fun screenOpensBoundWithNavigationHiddenAndReportsShowtime() {
        // Clearing recorded events first lets the later check demand exactly one event, so
        // leftovers from earlier tests cannot pass or fail it.
        TCAgent.clear()
        Robolectric.buildActivity(ChristmasActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            // The content frame's first child is the inflated layout root, which is where
            // DataBindingUtil finds the attached binding.
            val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            val binding = DataBindingUtil.getBinding<ChristmasBinding>(root)
            assertNotNull(binding!!.viewModel)
            @Suppress("DEPRECATION")
            val flags = activity.window.decorView.systemUiVisibility
            // Masking keeps only the hide-navigation bit, so other system UI flags on the decor
            // view do not affect the check.
            assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            assertEquals(listOf("act_showtime"), TCAgent.getEvents().map { it.name })
        }
    }

    @Test
    fun rewardTextsFormatTheirNumbers() {
        assertEquals("Lv.3", ChristmasAllRewardInfo(3, null, null).stringLevel)
        assertEquals("7 days", ChristmasGetReward.BeforeBean().apply { retainDays = 7 }.stringRetainDay)
        assertEquals("30 days", ChristmasGetReward.NowBean().apply { retainDays = 30 }.stringRetainDay)
    }
}

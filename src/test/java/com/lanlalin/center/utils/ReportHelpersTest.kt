/*
 * Calls the report helpers and checks what TCAgent recorded: event names, parameter maps and
 * labels in call order, PlatformClickHelper's per-minute batches of click counts, and the
 * StartProcessDuration timing maps. clear runs before each test, because TCAgent's event list is
 * static and would otherwise hold earlier tests' events. The main looper is advanced by hand with
 * idleFor, to land on either side of the one-minute send.
 */
package com.lanlalin.center.utils

import android.os.Looper
import com.lanlalin.center.entity.AccountCenter
import com.lanlalin.center.report.StartProcessDuration
import com.tendcloud.tenddata.TCAgent
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The report helpers, as the analytics stand-in records their events. */
@RunWith(RobolectricTestRunner::class)
class ReportHelpersTest {
    @Before
    fun clear() = TCAgent.clear()

    /**
     * Each event as text, in the form the batched click assertions spell out: the name, then its
     * bracketed parameters.
     */
    private fun recorded() = TCAgent.getEvents().map { it.toString() }

    @Test
    fun eventsAndTheirParameters() {
        reportMonthCardEvent(SHOW_MONTH_CARD)
        reportMonthCardEvent(CLICK_TAB_MONTH_CARD, "2")
        PartyReportHelper.reportGarena(PartyReportHelper.ACT_TYPE_PARTY_ROOM_PASSWORD_DIALOG_DISPLAY, 1, 1)
        PartyReportHelper.reportGarena(PartyReportHelper.ACT_TYPE_HALL_PAGE_DISPLAY)
        PartyReportHelper.reportSandbox(PartyReportHelper.PRESS_PLUS)
        PartyReportHelper.reportSandbox(PartyReportHelper.ENTER_PRIVATE_PARTY, 1, 2)
        val context = RuntimeEnvironment.getApplication()
        MakeRoleErrorTestReport.report(context, MakeRoleErrorTestReport.STEP_1_PRE_CHECK)
        MakeRoleErrorTestReport.report(context, MakeRoleErrorTestReport.STEP_4_CALL_API_CHECK, "1007")

        val events = TCAgent.getEvents()
        // Events keep call order, and both reportGarena calls share the name enter_party_acts.
        assertEquals(listOf("show_month_card", "click_tab_month_card", "enter_party_acts", "enter_party_acts",
            "press_plus", "enter_private_party", "makeRole_preCheck", "makeRole_apiCheck"), events.map { it.name })
        // Only the calls given extra arguments carry extra keys. For example, the password-dialog
        // act with 1, 1 becomes act_type 5 plus match_type and pw_status. The makeRole events
        // carry no parameters.
        assertEquals(listOf(mapOf(), mapOf("value" to "2"), mapOf("act_type" to 5, "match_type" to 1, "pw_status" to 1),
            mapOf("act_type" to 1), mapOf("type" to 0), mapOf("type" to 1, "password" to 2), mapOf(), mapOf()),
            events.map { it.params })
        // Only the last call's extra "1007" becomes a label; every other event has none.
        assertEquals(listOf(null, null, null, null, null, null, null, "1007"), events.map { it.label })
    }

    @Test
    fun platformClicksAreCountedAndSentOnceAMinute() {
        val looper = shadowOf(Looper.getMainLooper())
        // Action 1 is clicked twice and action 3 once.
        listOf(1, 3, 1).forEach { PlatformClickHelper.clickReport(it) }
        looper.idleFor(Duration.ofSeconds(59))
        PlatformClickHelper.clickReport(1)
        // At 59 seconds nothing has been sent. The fourth click joins the same batch, so the send
        // reports action 1 three times.
        assertEquals(listOf<String>(), recorded())
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("""platformclick [[{"action":1,"count":3},{"action":3,"count":1}]]"""), recorded())

        // The batch sent above is not reported again; only this click appears in the second event.
        PlatformClickHelper.clickReport(2) // a new batch
        looper.idleFor(Duration.ofSeconds(60))
        assertEquals("""platformclick [[{"action":2,"count":1}]]""", recorded()[1])
    }

    @Test
    fun startStepDurations() {
        // The account type set here appears in the Garena login map.
        AccountCenter.newInstance().accountType = "google"
        StartProcessDuration.GARENA_LOGIN_FRAGMENT_TIME = System.currentTimeMillis() - 2_500
        // The start was 2.5 s ago, and the time is given in whole seconds, so it reads "2".
        assertEquals(mapOf("accountType" to "google", "time" to "2"), StartProcessDuration.getGarenaLoginFragmentTimeMap())
        assertEquals(mapOf("accountType" to "google"), StartProcessDuration.getGarenaLoginFragmentTimeMap()) // one-shot

        // Each step's report starts the next step's clock.
        assertEquals(mapOf<String, String>(), StartProcessDuration.getGetSandboxDeviceIdTimeMap())
        StartProcessDuration.CHECK_FOR_GOP_INFO_TIME = System.currentTimeMillis() - 1_200
        // 1.2 s reads as "1". This report also starts the sandbox device-id clock.
        assertEquals(mapOf("time" to "1"), StartProcessDuration.getCheckFofGopInfoTimeMap())
        // Moves the clock just started 3 s into the past, so its report reads "3".
        StartProcessDuration.GET_SANDBOX_DEVICE_ID_TIME -= 3_000
        assertEquals(mapOf("time" to "3"), StartProcessDuration.getGetSandboxDeviceIdTimeMap())
        // Read straight after the previous report, so no whole second has passed.
        assertEquals(mapOf("time" to "0"), StartProcessDuration.getCheckGruelBindInfoSuccessTimeMap())
        assertEquals(mapOf<String, String>(), StartProcessDuration.getCheckGruelBindInfoSuccessTimeMap())
    }
}

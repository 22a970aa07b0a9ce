package com.lanlalin.center.utils

import com.lanlalin.center.entity.TaskInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Task-condition texts and progress figures (LanguageAdapter.kt) over the app's strings. */
@RunWith(RobolectricTestRunner::class)
class TaskConditionTest {
    private fun task(key: String?, extra: String? = null, completed: Int = 0, complete: Int = 0, status: Int = 0) =
        TaskInfo(key, extra, completed, complete, status)

    @Test
    fun conditionTextsAndProgress() {
        val p = "redeem_task_condition_"
        assertEquals("Play Bed Wars 3 times", task(p + "play_specified_game_achieve_number", "Bed Wars,3").getTaskConditionName())
        assertEquals("Set a password", task(p + "setting_pwd", "1").getTaskConditionName())
        assertEquals("Set a password", task(p + "setting_pwd").getTaskConditionName())
        // An unknown key, or too few arguments for the text, shows the key; no key shows nothing.
        assertEquals(p + "nope", task(p + "nope", "1").getTaskConditionName())
        assertEquals(p + "spend_minutes_on_specified_game", task(p + "spend_minutes_on_specified_game", "600").getTaskConditionName())
        assertEquals("", task(null, "1", complete = 5).getTaskConditionName())

        val chat = task(p + "chat_daily", "5", completed = 3, complete = 5)
        assertEquals("3", chat.getCompleted())
        assertEquals("5", chat.getComplete())
        assertEquals("3/5", chat.getProgressText())
        assertEquals(60, chat.convertProgress())
        assertEquals(33, task(p + "chat_daily", completed = 1, complete = 3).convertProgress())
        assertEquals(100, task(p + "chat_daily", completed = 12, complete = 10).convertProgress())
        assertEquals(100, task(p + "setting_pwd", status = 1).convertProgress())
        assertEquals(100, task(p + "setting_pwd", status = 2).convertProgress())
        assertEquals(0, task(p + "setting_pwd", status = 0).convertProgress())

        assertEquals(1, getActivityType(p + "setting_pwd"))
        assertEquals(2, getActivityType(p + "setting_email"))
        assertEquals(3, getActivityType(p + "setting_secret"))
        assertNull(getActivityType(p + "chat_daily"))
        assertNull(getActivityType(null))

        // An item key names a string resource; without one the key is shown.
        assertEquals("Lanlalin", "app_name".getGoodsName())
        assertEquals("item_unknown", "item_unknown".getGoodsName())
    }

    @Test
    fun timeKeysCountInWholeMinutes() {
        val p = "redeem_task_condition_"
        // Only the last argument is seconds: 330 s is 5 whole minutes.
        assertEquals("Play Bed Wars for 5 minutes", task(p + "spend_minutes_on_specified_game", "Bed Wars,330").getTaskConditionName())
        assertEquals("Stay online for 0 minutes", task(p + "online_time", "59").getTaskConditionName())
        // A value that is no number: the target count (600 s) is shown instead.
        assertEquals("Stay online for 10 minutes", task(p + "online_time", "ten", complete = 600).getTaskConditionName())
        // The same number on a non-time key stays as it is.
        assertEquals("Play any game 330 times", task(p + "play_game_achieve_number", "330").getTaskConditionName())

        val online = task(p + "online_time", completed = 150, complete = 600)
        assertEquals("2", online.getCompleted())
        assertEquals("10", online.getComplete())
        assertEquals("2/10", online.getProgressText())
        assertEquals(20, online.convertProgress())
        // A target under a minute is a zero target: done tasks show 100, others 0.
        assertEquals(0, task(p + "spend_minutes_game", completed = 30, complete = 59).convertProgress())
        assertEquals(100, task(p + "spend_minutes_game", completed = 59, complete = 59, status = 2).convertProgress())
        assertEquals(1, secondToMinutes(119))
    }
}

/*
 * Turns a TaskInfo's condition key, held in logicalContent, into localized text and progress
 * figures. getTaskConditionName finds the key's string resource in taskKeyMapDesc and formats it
 * with arguments. For keys in needChangeTimeKey, the last argument and the progress numbers are
 * seconds, shown as whole minutes through secondToMinutes. The TaskInfo helpers all apply the same
 * minute conversion, so the text, the "x/y" label and the percentage agree.
 */
package com.lanlalin.center.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.lanlalin.center.R
import com.lanlalin.center.entity.TaskInfo
import com.lanlalin.common.base.app.BaseApplication

/**
 * 任务条件名称国际化
 */

fun TaskInfo.getTaskConditionName(context: Context? = null): String {
    // extra is a comma-separated argument list, e.g. "Game,300" gives ["Game","300"]; null gives
    // an empty array, while an empty string gives one empty element.
    val values = extra?.split(",")?.toTypedArray() ?: arrayOf()

    var result = getTaskConditionName(logicalContent, context, *values)

    // Reached when the first call failed, which gives back the key itself (or null); it retries
    // with the target count complete as the only argument. The last call is reached only when
    // the result is still null.
    if (result == null || result == logicalContent) result = getTaskConditionName(logicalContent, context, complete.toString())

    if (result == null) result = getTaskConditionName(logicalContent, context)

    return result ?: ""
}

/**
 * Returns the progress so far as text, in minutes for time keys, e.g. 125 seconds gives "2".
 */
fun TaskInfo.getCompleted(): String {
    var completed = this.completed
    if (needChangeTimeKey.contains(logicalContent)) completed = secondToMinutes(completed)
    return "$completed"
}

/**
 * Returns the target as text, converted the same way as getCompleted.
 */
fun TaskInfo.getComplete(): String {
    var complete = this.complete
    if (needChangeTimeKey.contains(logicalContent)) complete = secondToMinutes(complete)
    return "$complete"
}

/**
 * Joins both values, e.g. 90 and 600 seconds on an online-time key gives "1/10".
 */
fun TaskInfo.getProgressText(): String {
    var completed = this.completed
    var complete = this.complete

    if (needChangeTimeKey.contains(logicalContent)) {
        completed = secondToMinutes(completed)
        complete = secondToMinutes(complete)
    }

    return "$completed/$complete"
}

/**
 * Formats the resource mapped to key, using the given context or else the application context. Any
 * exception is logged and the key itself is returned, so a non-null key never yields null. Such
 * exceptions include an unknown key, a non-numeric time value or a formatting error.
 */
@SuppressLint("StringFormatInvalid")
fun getTaskConditionName(key: String?, context: Context?, vararg value: String?): String? {
    return try {
        // For time keys, the last argument is replaced by its minute value before formatting.
        val values = key.needConvertTimeConvert(*value)

        // An unknown key is thrown here so that it takes the same catch path as any other failure.
        val keyId = taskKeyMapDesc[key]
            ?: throw Resources.NotFoundException("task condition related key not found,plz verify $key")

        with(context ?: BaseApplication.getContext()) {
            when {
                // An empty argument array uses the plain string; otherwise the arguments fill the
                // resource's format placeholders.
                values.isNotEmpty() -> getString(keyId, *values)
                else -> getString(keyId)
            }
        }
    } catch (e: Exception) {
        Log.d("System.err", "getTaskConditionName: error key = $key, value = $value")
        e.printStackTrace()
        key
    }
}

// For time-based keys the last argument is given in seconds and shown in minutes
private fun String?.needConvertTimeConvert(vararg value: String?): Array<out String?> {
    // Keys that are not time keys get their arguments back unchanged.
    if (!needChangeTimeKey.contains(this)) return value
    val list = value.toMutableList()

    if (list.isNotEmpty()) {
        // The last argument must parse as an Int; null or non-numeric text throws, and
        // getTaskConditionName catches it. E.g. ["Game","300"] becomes ["Game","5"].
        val last = list.last()!!.toInt()
        list[list.size - 1] = secondToMinutes(last).toString()
    }
    return list.toTypedArray()
}

/**
 * Integer division truncates, so 119 seconds gives 1 and 59 gives 0.
 */
fun secondToMinutes(sec: Int): Int = sec / 60

/**
 * Condition keys whose values and arguments are counted in seconds.
 */
private val needChangeTimeKey = hashSetOf(
    "redeem_task_condition_spend_minutes_on_specified_game",
    "redeem_task_condition_spend_minutes_specified_game_activity",
    "redeem_task_condition_online_time",
    "redeem_task_condition_spend_minutes_game"
)

/**
 * Looks up an item's display name, where the receiver is the item key; a null context falls back
 * to the application context.
 */
fun String.getGoodsName(context: Context? = null): String =
    ItemLanguageHelper.getItemStringName(context ?: BaseApplication.getContext(), this)

val needPollTaskKey = hashSetOf("redeem_task_condition_login_days", "redeem_task_condition_online_time")

/**
 * Maps the three account-setting keys to the codes 1, 2 and 3; any other key, including null,
 * gives null.
 */
fun getActivityType(key: String?): Int? =
    when (key) {
        "redeem_task_condition_setting_pwd" -> 1
        "redeem_task_condition_setting_email" -> 2
        "redeem_task_condition_setting_secret" -> 3
        else -> null
    }

/**
 * Maps each condition key to its string resource; a key missing here makes getTaskConditionName
 * return the raw key.
 */
private val taskKeyMapDesc = hashMapOf(
    "redeem_task_condition_login_days" to R.string.redeem_task_condition_login_days,
    "redeem_task_condition_update_specified_version" to R.string.redeem_task_condition_update_specified_version,
    "redeem_task_condition_online_time" to R.string.redeem_task_condition_online_time,
    "redeem_task_condition_enter_game_number" to R.string.redeem_task_condition_enter_game_number,
    "redeem_task_condition_enter_game_number_activity" to R.string.redeem_task_condition_enter_game_number_activity,
    "redeem_task_condition_dress_clothe_to_game" to R.string.redeem_task_condition_dress_clothe_to_game,
    "redeem_task_condition_dress_game_activity" to R.string.redeem_task_condition_dress_game_activity,
    "redeem_task_condition_recharge_golden_cube" to R.string.redeem_task_condition_recharge_golden_cube,
    "redeem_task_condition_recharge_golden_cube_daily" to R.string.redeem_task_condition_recharge_golden_cube_daily,
    "redeem_task_condition_spend_golden_cube" to R.string.redeem_task_condition_spend_golden_cube,
    "redeem_task_condition_spend_golden_cube_activity" to R.string.redeem_task_condition_spend_golden_cube_activity,
    "redeem_task_condition_spend_blue_cube" to R.string.redeem_task_condition_spend_blue_cube,
    "redeem_task_condition_spend_blue_cube_activity" to R.string.redeem_task_condition_spend_blue_cube_activity,
    "redeem_task_condition_spend_gold" to R.string.redeem_task_condition_spend_gold,
    "redeem_task_condition_spend_gold_activity" to R.string.redeem_task_condition_spend_gold_activity,
    "redeem_task_condition_setting_pwd" to R.string.redeem_task_condition_setting_pwd,
    "redeem_task_condition_setting_email" to R.string.redeem_task_condition_setting_email,
    "redeem_task_condition_setting_any_social_platforms" to R.string.redeem_task_condition_setting_any_social_platforms,
    "redeem_task_condition_spend_minutes_on_specified_game" to R.string.redeem_task_condition_spend_minutes_on_specified_game,
    "redeem_task_condition_spend_minutes_specified_game_activity" to R.string.redeem_task_condition_spend_minutes_specified_game_activity,
    "redeem_task_condition_play_specified_game_achieve_number" to R.string.redeem_task_condition_play_specified_game_achieve_number,
    "redeem_task_condition_play_specified_game_number_activity" to R.string.redeem_task_condition_play_specified_game_number_activity,
    "redeem_task_condition_group_game_frequency" to R.string.redeem_task_condition_group_game_frequency,
    "redeem_task_condition_group_game_frequency_act" to R.string.redeem_task_condition_group_game_frequency_act,
    "redeem_task_condition_setting_secret" to R.string.redeem_task_condition_setting_secret,
    "redeem_task_condition_like_or_dislike_game" to R.string.redeem_task_condition_like_or_dislike_game,
    "redeem_task_condition_play_ice_game_onetime" to R.string.redeem_task_condition_play_ice_game_onetime,
    "redeem_task_condition_play_ice_game_daily" to R.string.redeem_task_condition_play_ice_game_daily,
    "redeem_task_condition_play_ice_game_daily" to R.string.redeem_task_condition_play_ice_game_daily,
    "redeem_task_condition_login_editor_pro" to R.string.redeem_task_condition_login_editor_pro,
    "redeem_task_condition_login_craft" to R.string.redeem_task_condition_login_craft,
    "redeem_task_condition_share_in_game_daily" to R.string.redeem_task_condition_share_in_game_daily,
    "redeem_task_condition_share_in_game_activity" to R.string.redeem_task_condition_share_in_game_activity,
    "redeem_task_condition_chat_daily" to R.string.redeem_task_condition_chat_daily,
    "redeem_task_condition_chat_activity" to R.string.redeem_task_condition_chat_activity,
    "redeem_task_condition_spend_minutes_game" to R.string.redeem_task_condition_spend_minutes_game,
    "redeem_task_condition_login_days_daily" to R.string.redeem_task_condition_login_days_daily,
    "redeem_task_condition_play_game_achieve_number" to R.string.redeem_task_condition_play_game_achieve_number
)

/**
 * Returns the completion percentage, from 0 to 100. Time keys are converted to minutes first, e.g.
 * 150 of 600 seconds becomes 2 of 10 and gives 20.
 */
fun TaskInfo.convertProgress(): Int {
    var completed = this.completed
    var complete = this.complete

    if (needChangeTimeKey.contains(logicalContent)) {
        completed = secondToMinutes(completed)
        complete = secondToMinutes(complete)
    }

    // A zero target, including a time target under 60 seconds, is not divided. Status 1 or 2
    // reports 100; any other status reports 0.
    if (complete == 0) {
        if (complete == 0 && (status == 1 || status == 2)) {
            return 100
        }
        return 0
    }

    // Float division is truncated, so 1 of 3 gives 33; min caps overshoot, e.g. 12 of 10 gives
    // 100.
    return Math.min((completed.toFloat() / complete * 100).toInt(), 100)
}

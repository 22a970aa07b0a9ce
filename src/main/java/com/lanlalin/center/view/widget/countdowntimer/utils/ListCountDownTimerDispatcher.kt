/*
 * Drives many list-item countdowns from one CountDownTimer. Items are registered with their own
 * times. startTime then runs a single timer as long as the largest time and, each second, derives
 * every item's remaining time from it, finishing items as they reach zero.
 */
package com.lanlalin.center.view.widget.countdowntimer.utils

import android.os.CountDownTimer
import com.lanlalin.center.view.widget.countdowntimer.view.GCountDownTimer
import java.util.Collections

/**
 *描述: 维护一个集合来通知所有倒计时 item 的回调
 */
class ListCountDownTimerDispatcher {
    private var countDownTimer: CountDownTimer? = null
    private var baseTime: Long = 0
    private val timerMap = LinkedHashMap<GCountDownTimer, Long>()

    fun onDestroy() {
        countDownTimer?.cancel()
    }

    fun registerTimer(timer: GCountDownTimer, time: Long) {
        timerMap[timer] = time
    }

    fun startTime() {
        countDownTimer?.cancel()

        // Collections.max throws on an empty collection, so at least one registerTimer call must
        // come first.
        baseTime = Collections.max(timerMap.values)
        countDownTimer = object : CountDownTimer(baseTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {

                timerMap.entries.forEach { entry ->
                    val timer = entry.key
                    val time = entry.value

                    // Entries of -1 (already finished) or 0 are skipped.
                    if (time == -1L || time == 0L) return@forEach

                    // Item times are offset from the longest. With baseTime 10000, an item of 4000
                    // and 7000 ms left on the timer, 7000 - (10000 - 4000) = 1000 ms remain for
                    // it.
                    val currentTime = millisUntilFinished - (baseTime - time)
                    if (currentTime > 0) {
                        timer.staticSetTime(currentTime)
                    } else {
                        timer.finishCountDown()
                        timerMap[timer] = -1L
                    }
                }
            }

            override fun onFinish() {

                timerMap.entries.forEach { entry ->
                    val timer = entry.key
                    val time = entry.value

                    if (time == -1L || time == 0L) return@forEach

                    timer.finishCountDown()
                }
                timerMap.clear()
            }

        }.apply { start() }
    }
}

package com.lanlalin.messager.utils

import android.os.Handler
import android.os.Looper

object MultiThreadHelper {
    private val main = Handler(Looper.getMainLooper())

    /** Runs task on the main thread after delayMs milliseconds. */
    fun postDelay(task: () -> Unit, delayMs: Long) {
        main.postDelayed({ task() }, delayMs)
    }
}

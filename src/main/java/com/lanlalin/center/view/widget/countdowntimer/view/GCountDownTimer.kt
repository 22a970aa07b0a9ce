package com.lanlalin.center.view.widget.countdowntimer.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/** A list item's countdown: shows the time it is given as HH:mm:ss, and 00:00:00 once finished. */
class GCountDownTimer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun staticSetTime(millis: Long) {
        val seconds = (millis + 999) / 1000
        text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    fun finishCountDown() = staticSetTime(0)
}

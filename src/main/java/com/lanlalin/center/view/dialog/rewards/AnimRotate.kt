/*
 * Spins a view endlessly about its centre, one full turn per 5000 ms at constant speed, starting
 * at once; callers keep the returned animation so they can cancel it.
 */
package com.lanlalin.center.view.dialog.rewards

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

fun View.animRotate(): RotateAnimation {
    return RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f).apply {
        duration = 5000
        repeatCount = RotateAnimation.INFINITE
        interpolator = LinearInterpolator()
        startAnimation(this)
    }
}

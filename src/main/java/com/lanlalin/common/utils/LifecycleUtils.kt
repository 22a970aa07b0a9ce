package com.lanlalin.common.utils

import android.app.Activity

object LifecycleUtils {
    /** True for an activity that is neither finishing nor destroyed. */
    fun isActive(activity: Activity?): Boolean = activity != null && !activity.isFinishing && !activity.isDestroyed
}

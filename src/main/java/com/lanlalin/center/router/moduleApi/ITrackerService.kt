/*
 * Declares the tracker's calls: initialize it with a Context, and report payments by name.
 */
package com.lanlalin.center.router.moduleApi

import android.content.Context

/** The install/payment tracker ("/tracker/service"). */
interface ITrackerService {
    fun payTracker(name: String)
    fun initTracker(context: Context)
}

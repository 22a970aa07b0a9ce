/*
 * Forwards tracker calls to the service that load() finds by route path. Both calls are skipped
 * through the safe call until load() succeeds.
 */
package com.lanlalin.center.router.manager

import android.content.Context
import com.lanlalin.center.router.RouteServiceManager
import com.lanlalin.center.router.moduleApi.ITrackerService

object TrackerManager {

    private var trackerService: ITrackerService? = null

    fun load() {
        trackerService =
            RouteServiceManager.provide("/tracker/service") as ITrackerService?
    }

    //Tracker支付统计
    fun payTracker(name: String) {
        // A null service drops the event without retrying.
        trackerService?.payTracker(name)
    }

    fun initTracker(applicationContext: Context) {
        trackerService?.initTracker(applicationContext)
    }

}

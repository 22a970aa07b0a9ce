/*
 * Stands in for the tracking SDK behind "/tracker/service" (ITrackerService): records what it is
 * asked to track in asked.
 */
package com.lanlalin.stub.module

import android.content.Context
import com.lanlalin.center.router.moduleApi.ITrackerService

class TrackerServiceStub : ITrackerService {
    val asked = mutableListOf<String>()

    override fun payTracker(name: String) { asked += "payTracker $name" }
    override fun initTracker(context: Context) { asked += "initTracker" }
}

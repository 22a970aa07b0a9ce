/*
 * Counts click actions in memory and reports them in batches. The first click after the map is
 * empty schedules a report one minute later, and that report drains every count gathered meanwhile
 * into one event of action/count pairs. The lock guards the map between the clicking threads and
 * the delayed task.
 */
package com.lanlalin.center.utils

import com.lanlalin.common.base.app.BaseApplication
import com.lanlalin.common.interfaces.ReportDataAdapter
import com.lanlalin.messager.utils.MultiThreadHelper

class PlatformClickHelper private constructor() {

    companion object {
        private const val PLATFORM_CLICK = "platformclick"
        private const val ACTION = "action"
        private const val COUNT = "count"

        private val lock = Any()
        private val map = mutableMapOf<Int, Int>()
        @JvmStatic
        fun clickReport(action: Int) {
            synchronized(lock) {
                // The first click in a batch schedules the report
                if (map.isEmpty()) {
                    // 60 * 1000 ms is one minute; later clicks in that window only raise counts,
                    // and the first click after a drain starts a new batch.
                    MultiThreadHelper.postDelay({ reportData() }, 60 * 1000)
                }
                val count = map[action]
                if (count == null) {
                    map[action] = 1
                } else {
                    map[action] = count + 1
                }
            }
        }

        private fun reportData() {
            val list = mutableListOf<Map<String, Int>>()
            synchronized(lock) {
                map.forEach { (action, count) ->
                    list.add(mapOf(ACTION to action, COUNT to count))
                }
                // Copying and clearing under one lock means each click lands in exactly one batch;
                // the send happens outside the lock so clicks are not held up by reporting.
                map.clear()
            }
            ReportDataAdapter.onEvent(BaseApplication.getContext(), PLATFORM_CLICK, com.google.gson.Gson().toJson(list))
        }
    }
}

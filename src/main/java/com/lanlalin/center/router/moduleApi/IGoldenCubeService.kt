package com.lanlalin.center.router.moduleApi

import android.content.Context

/** The golden cube event module ("/GoldenCube/service"). */
interface IGoldenCubeService {
    fun openGoldenCubeTaskActivity(context: Context, activityId: String)
    fun openBuyAddUp(context: Context)
}

/*
 * Stands in for the golden cube event module behind "/GoldenCube/service" (IGoldenCubeService): its
 * task and top-up pages open the stand-in ModuleScreen.
 */
package com.lanlalin.stub.module

import android.content.Context
import com.lanlalin.center.router.moduleApi.IGoldenCubeService

class GoldenCubeServiceStub : IGoldenCubeService {
    override fun openGoldenCubeTaskActivity(context: Context, activityId: String) =
        ModuleScreen.open(context, "golden cube tasks", activityId)

    override fun openBuyAddUp(context: Context) = ModuleScreen.open(context, "golden cube top-up")
}

/*
 * Holds the golden cube service that load() finds by route path and forwards the activity-page and
 * top-up calls to it. Both calls silently do nothing until load() has set the service.
 */
package com.lanlalin.center.router.manager

import android.content.Context
import com.lanlalin.center.router.RouteServiceManager
import com.lanlalin.center.router.moduleApi.IGoldenCubeService

object GoldenCubeManager {

    /**
     * 黄金魔方内部接口
     */
    private var iGoldenCubeService: IGoldenCubeService? = null

    /**
     * 加载黄金方块内部功能接口
     */
    fun load() {
        // A null lookup leaves the field null, which turns both open methods into no-ops.
        iGoldenCubeService = RouteServiceManager.provide(
            "/GoldenCube/service"
        ) as IGoldenCubeService?
    }

    /**
     * 打开黄金方块活动页面
     */
    fun openGoldenCubeTaskActivity(context: Context, activityId: String) {
        // activityId is passed through without checks.
        if (iGoldenCubeService != null) {
            iGoldenCubeService!!.openGoldenCubeTaskActivity(context, activityId)
        }
    }

    /**
     * 打开黄金方块-充值页面
     */
    fun openBuyAddUp(context: Context) {
        if (iGoldenCubeService != null) {
            iGoldenCubeService!!.openBuyAddUp(context)
        }
    }

}

/*
 * Forwards the support-service request to the service that load() finds by route path, and does
 * nothing until that service is set.
 */
package com.lanlalin.center.router.manager

import android.content.Context
import com.lanlalin.center.router.RouteServiceManager
import com.lanlalin.center.router.moduleApi.IZendeskService

/**
 *   客服zendesk  后台
 *
 */
object ZendeskManager {

    /**
     * zendesk内部接口
     */
    private var iZendeskService: IZendeskService? = null

    /**
     * 加载zendesk内部功能接口
     */
    fun load() {
        iZendeskService = RouteServiceManager.provide(
            "/zendesk/service"
        ) as IZendeskService?
    }


    /**
     * Returns nothing, so any result has to come back through the service itself.
     */
    fun getZendeskUniqueCode(context: Context) {
        if (iZendeskService != null) {
            iZendeskService!!.getZendeskUniqueCode(context)
        }

    }


}

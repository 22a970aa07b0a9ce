/*
 * Stands in for the Zendesk support SDK behind "/zendesk/service" (IZendeskService): records what it
 * is asked in asked.
 */
package com.lanlalin.stub.module

import android.content.Context
import com.lanlalin.center.router.moduleApi.IZendeskService

class ZendeskServiceStub : IZendeskService {
    val asked = mutableListOf<String>()

    override fun getZendeskUniqueCode(context: Context) { asked += "getZendeskUniqueCode" }
}

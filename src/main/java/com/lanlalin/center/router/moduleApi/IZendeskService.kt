package com.lanlalin.center.router.moduleApi

import android.content.Context

/** The Zendesk customer support ("/zendesk/service"). */
interface IZendeskService {
    fun getZendeskUniqueCode(context: Context)
}

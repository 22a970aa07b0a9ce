/*
 * Sends analytics events for month-card screens, clicks and successful purchases through
 * ReportDataAdapter, always with the application context. The constants below are the event names
 * passed as key.
 */
package com.lanlalin.center.utils

import com.lanlalin.common.base.app.BaseApplication
import com.lanlalin.common.interfaces.ReportDataAdapter

/**
 * An empty value sends only the key. Otherwise the value travels in a one-entry map under "value",
 * e.g. ("click_tab_month_card", "2") sends {value=2}.
 */
fun reportMonthCardEvent(key : String,value : String = "") {
    if(value.isEmpty()) {
        ReportDataAdapter.onEvent(BaseApplication.getContext(), key)
    } else {
        val map = mutableMapOf<String,String>()
        map["value"] = value
        ReportDataAdapter.onEvent(BaseApplication.getContext(), key,map)
    }
}

//月卡描述页
const val SHOW_MONTH_CARD = "show_month_card"
//应用内
/***
 * 普通月卡
 */
//点击老虎机tab月卡
const val CLICK_TAB_MONTH_CARD = "click_tab_month_card"
//点击普通月卡
const val CLICK_NORMAL_MONTH_CARD = "click_normal_month_card"
//点击普通月卡继续
const val CLICK_NORMAL_CONTINUE = "click_normal_continue"
//点击豪华月卡
const val CLICK_SUPER_MONTH_CARD = "click_super_month_card"
//点击豪华月卡继续
const val CLICK_SUPER_CONTINUE = "click_super_continue"

/***
 * 站内信
 */
//点击普通月卡
const val CLICK_REWARD_NORMAL_MONTH_CARD = "click_reward_normal_month_card"
//点击豪华月卡
const val CLICK_REWARD_SUPER_MONTH_CARD = "click_reward_super_month_card"

/***
 * 充值成功
 */
//普通月卡成功
const val SUC_RECHARGE_NORMAL_MONTH_CARD = "suc_recharge_normal_month_card"
//豪华月卡成功
const val SUC_RECHARGE_SUPER_MONTH_CARD = "suc_recharge_super_month_card"
